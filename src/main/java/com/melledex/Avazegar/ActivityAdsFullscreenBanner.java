/*
 * Shows a full-screen image ad described by the JSON in the AD_JSON extra. bindAdData reads adId,
 * the status bar color, the image URL and webUrl. Tapping the image goes to BannerClickListener,
 * which opens webUrl and reports the click. The close control finishes without reporting.
 * BannerCountdownTimer counts five seconds on timerText and then advances the ViewSwitcher.
 */
package com.melledex.Avazegar;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ellatro.chakame.R;

import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsFullscreenBanner extends AppCompatActivity {

    ImageView adImage;
    FrameLayout closeButton;
    AATextView timerText;
    ViewSwitcher switcher ;
    ProgressBar progressBar ;

    int adId ;

    String webUrl ;

    /**
     * Updated on every tick of BannerCountdownTimer.
     */
    long remainingMillis = 0 ;

    /**
     * Set to true by BannerCountdownTimer.onFinish.
     */
    boolean timerFinished ;

    void applyStatusBarColor(String statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(statusBarColor));
        }

    }

    void bindAdData(String adJson) {

        try {
            // A missing key throws JSONException and leaves the later fields unset; webUrl in
            // particular stays null if "image" or "web_url" is absent.
            JSONObject adObject = new JSONObject(adJson);
            adId = adObject.getInt("id");
            JSONObject adInfo = adObject.getJSONObject("ad_info");

            applyStatusBarColor(adInfo.getString("status_bar"));

            Log.d("avazegar_tag", "set_data: " + adInfo.getString("image"));

            // Unlike the app-detail cover, "image" is loaded as a complete URL, with no density
            // folder.
            Picasso.get().load(adInfo.getString("image")).into(adImage);

            webUrl = adInfo.getString("web_url");

            Log.d("avazegar_tag", "set_data: " + webUrl);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    void setListeners() {
        adImage.setOnClickListener(new BannerClickListener(this));
        closeButton.setOnClickListener(new BannerCloseListener(this));
    }


    void bindViews() {
        adImage = findViewById(R.id.iv);
        progressBar = findViewById(R.id.progress);
        closeButton = findViewById(R.id.fl_close);
        switcher = findViewById(R.id.vs);
        timerText = findViewById(R.id.tv_timer);
    }


    void startTimer() {

        // Runs for 5000 ms with a tick every 1000 ms. This timer has no started check, so it keeps
        // updating while the activity is stopped.
        BannerCountdownTimer timer = new BannerCountdownTimer(this, 5000, 1000);
        timer.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_fullscreen_banner);

        bindViews();
        setListeners();

        Bundle bundle = getIntent().getExtras();

        // Without extras there is nothing to show, so the activity closes at once.
        if (bundle != null) {

            bindAdData(bundle.getString("AD_JSON"));

            startTimer();

        } else {

            finish();

        }
    }
}
