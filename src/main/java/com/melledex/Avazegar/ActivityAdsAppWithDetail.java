/*
 * Shows a styled app advertisement described by the JSON in the AD_JSON extra. bindAdData parses
 * it, colors and fills the views, loads images with Picasso, and keeps adId and webUrl for
 * AppDetailClickListener. The button listener opens webUrl and reports the click, while
 * CloseAdListener just finishes. AppDetailCountdownTimer runs five seconds and advances the
 * ViewSwitcher at the end. isStarted, toggled in onStart and onStop, gates every timer update.
 */
package com.melledex.Avazegar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ellatro.chakame.R;

import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsAppWithDetail extends AppCompatActivity {

    ImageView coverImage, iconImage;
    LinearLayout background;
    AATextView headerText, detailsText, buttonText,timerText;
    LinearLayout closeButton;

    ProgressBar progressBar;
    ViewSwitcher switcher ;

    /**
     * Read by AppDetailClickListener and sent to AdService when the button is clicked.
     */
    int adId ;

    String webUrl;

    /**
     * Set to true by AppDetailCountdownTimer.onFinish, and only if the activity was started at
     * that moment.
     */
    boolean adTimerFinished = false ;

    /**
     * Holds the millisUntilFinished value of the last tick applied while started.
     */
    long remainingMillis = 0 ;


    /**
     * True between onStart and onStop. AppDetailCountdownTimer skips its updates while this is
     * false.
     */
    boolean isStarted = false ;

    /**
     * Below Lollipop, the status bar color is left unchanged.
     */
    void applyStatusBarColor(String statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(statusBarColor));
        }

    }


    /**
     * Parsing stops at the first missing or mistyped key. Every view and field after that point
     * keeps its earlier state; for example, a missing "header" leaves webUrl null.
     */
    void bindAdData(String adJson) {

        try {
            JSONObject adObject = new JSONObject(adJson);
            adId =  adObject.getInt("id") ;
            JSONObject adInfo = adObject.getJSONObject("ad_info");

            applyStatusBarColor(adInfo.getString("status_bar"));

            // The cover URL is the "ad.server" system property, or its default, plus "/api/assets"
            // plus the density folder plus "cover". For example, at density 2.0 with cover "c.png"
            // this gives base + "/api/assets/xhdpi/c.png". The icon value, by contrast, is used as
            // a complete URL.
            Picasso.get().load(System.getProperty("ad.server", "http://www.adserver.example")+"/api/assets/"+AdApiClient.getDensityFolder(this)+adInfo.getString("cover")).into(coverImage);
            Picasso.get().load(adInfo.getString("icon")).into(iconImage);

            // The cast assumes iconImage's parent is a CoordinatorLayout. Values other than "left"
            // and "right" keep the gravity set in the layout.
            switch (adInfo.getString("icon_gravity")){
                case "left":
                    ((CoordinatorLayout.LayoutParams)iconImage.getLayoutParams()).gravity = Gravity.BOTTOM|Gravity.LEFT;
                    break;

                case "right":
                    ((CoordinatorLayout.LayoutParams)iconImage.getLayoutParams()).gravity = Gravity.BOTTOM|Gravity.RIGHT;
                    break;

            }

            background.setBackgroundColor(Color.parseColor(adInfo.getString("background_color")));
            detailsText.setTextColor(Color.parseColor(adInfo.getString("background_text_color")));


            // On Lollipop and later, tinting keeps the button's background drawable shape. Earlier
            // versions replace the background with a flat color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(adInfo.getString("button_color"))));
            } else {
                buttonText.setBackgroundColor(Color.parseColor(adInfo.getString("button_color")));
            }

            buttonText.setTextColor(Color.parseColor(adInfo.getString("button_text_color")));


            headerText.setText(adInfo.getString("header"));

            detailsText.setText(adInfo.getString("details"));

            buttonText.setText(adInfo.getString("button_type"));


            webUrl = adInfo.getString("web_url");




        }catch (JSONException e) {
            e.printStackTrace();
        }

    }


    void setListeners() {
        buttonText.setOnClickListener(new AppDetailClickListener(this));
        closeButton.setOnClickListener(new CloseAdListener(this));
    }


    void bindViews() {
        background = findViewById(R.id.ll_background);
        headerText = findViewById(R.id.tv_header);
        detailsText = findViewById(R.id.tv_details);
        buttonText = findViewById(R.id.tv_btn);
        timerText = findViewById(R.id.tv_timer);
        switcher = findViewById(R.id.vs);
        closeButton = findViewById(R.id.ll_close_ad);
        coverImage = findViewById(R.id.iv_cover);
        iconImage = findViewById(R.id.iv_icon);
        progressBar = findViewById(R.id.progress);
    }

    void startTimer() {

        // Runs for 5000 ms with a tick every 1000 ms.
        AppDetailCountdownTimer timer = new AppDetailCountdownTimer(this, 5000, 1000);
        timer.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_app_with_detail);
        bindViews();
        setListeners();

        Bundle bundle = getIntent().getExtras() ;

        // Without extras there is nothing to show, so the activity closes at once.
        if ( bundle != null) {

            bindAdData(bundle.getString("AD_JSON"));

            startTimer();

        }else {

            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        isStarted = true ;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false ;
    }
}
