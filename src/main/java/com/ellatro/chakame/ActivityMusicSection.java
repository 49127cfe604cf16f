/*
 * Shows a menu screen with three level entries and a music-section entry, each wired to its own
 * click listener. onCreate inflates the layout and switches the window to right-to-left on API 17
 * and later. It then finds the views before attaching the listeners, which receive this activity.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melledex.Views.AATextView;

public class ActivityMusicSection extends AppCompatActivity {
    AATextView toolbarTitle;
    Toolbar toolbar;
    AATextView elementaryButton,preintermediateButton,intermediateButton,musicSectionText;
    AppBarLayout appBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_music_main);
        // The layout-direction call exists only from JELLY_BEAN_MR1, so older versions keep the
        // default direction.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        bindViews();
        // Must run after bindViews, since the listeners are set on the fields it fills; with the
        // order reversed, the fields would still be null.
        bindClicks();

    }
    /**
     * Binds essential views to this activity so that it can be manipulated.
     * */
    void bindViews() {
        elementaryButton=this.findViewById(R.id.elementary);
        preintermediateButton=this.findViewById(R.id.preintermediate);
        intermediateButton=this.findViewById(R.id.intermediate);
        musicSectionText=this.findViewById(R.id.music_section_text);
        appBarLayout = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's built-in title is emptied before the toolbar becomes the support action
        // bar.
        toolbar.setTitle("");
        toolbarTitle=toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

    }
    /**
     * Binds click listener of the essential views to this activity so that it can be manipulated.
     * */
    void bindClicks(){
        elementaryButton.setOnClickListener(new Level1ClickListener(this));
        preintermediateButton.setOnClickListener(new Level2ClickListener(this));
        intermediateButton.setOnClickListener(new Level3ClickListener(this));
        musicSectionText.setOnClickListener(new OpenMusicPlayerClickListener(this));
    }
}
