/*
 * Close control for the app-detail ad; it finishes the activity without reporting a click.
 */
package com.melledex.Avazegar;

import android.view.View;

class CloseAdListener implements View.OnClickListener {

    final ActivityAdsAppWithDetail activity ;

    CloseAdListener(ActivityAdsAppWithDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
