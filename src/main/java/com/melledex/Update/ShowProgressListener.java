/*
 * Click listener on the positive button of ActivityUpdate. It calls showProgress, which flips the
 * view and starts the download.
 */
package com.melledex.Update;

import android.view.View;

class ShowProgressListener implements View.OnClickListener {

    final ActivityUpdate activity;

    ShowProgressListener(ActivityUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProgress();
    }
}
