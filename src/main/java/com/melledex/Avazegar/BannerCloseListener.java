/*
 * Close control for the full-screen banner; it finishes the activity without sending any click
 * report.
 */
package com.melledex.Avazegar;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {

    final ActivityAdsFullscreenBanner activity ;

    BannerCloseListener(ActivityAdsFullscreenBanner activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
