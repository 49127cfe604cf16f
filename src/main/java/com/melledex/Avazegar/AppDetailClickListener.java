/*
 * Button handler for the app-detail ad. It opens webUrl, queues the click report for adId through
 * AdService, and then closes the activity. The report is queued before finish while the activity
 * is still a usable context.
 */
package com.melledex.Avazegar;

import android.view.View;

import common.util.AppUtils;

class AppDetailClickListener implements View.OnClickListener {

    final ActivityAdsAppWithDetail activity;

    AppDetailClickListener(ActivityAdsAppWithDetail activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        AppUtils.openUrl(activity, activity.webUrl);
        AdService.markAdViewed(activity, activity.adId);
        activity.finish();
    }
}
