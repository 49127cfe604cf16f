/*
 * Click handler for a lesson player page's volume icon. It flips the page's isVolumeVisible flag
 * and applies the matching state: white tint and a gone layout when hiding, accent tint and a
 * visible layout when showing. The state lives in the fragment, so the flag and the views stay in
 * step only if other code changes them together.
 */
package com.ellatro.chakame;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    PanelToggleClickListener(ActivityLessonViewpager.PlayerFragment fragment){
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        //Toggle isVolumeVisible and the icon tint accordingly
        //In addition it shows or hides the volume layout
        if(lessonPage.isVolumeVisible) {
            DrawableCompat.setTint(lessonPage.musicVolumeImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.aa_white_1000));
            // GONE frees the panel's layout space, unlike the INVISIBLE used for the translation
            // text.
            lessonPage.volumeLayout.setVisibility(View.GONE);
            lessonPage.isVolumeVisible = false;
        }
        else{
            DrawableCompat.setTint(lessonPage.musicVolumeImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.color_mci_accent));
            lessonPage.volumeLayout.setVisibility(View.VISIBLE);
            lessonPage.isVolumeVisible = true;
        }
    }

}
