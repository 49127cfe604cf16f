/*
 * Tap handler for the full-screen banner. It opens webUrl, queues the click report for adId, and
 * finishes the activity.
 */
package com.melledex.Avazegar;

import android.view.View;

import common.util.AppUtils;

class BannerClickListener implements View.OnClickListener {

    final ActivityAdsFullscreenBanner activity ;

    BannerClickListener(ActivityAdsFullscreenBanner activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(activity, activity.webUrl);
        AdService.markAdViewed(activity, activity.adId);
        activity.finish();
    }
}
