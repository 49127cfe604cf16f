/*
 * Click listener that finishes the given ActivityUpdate. ActivityUpdate attaches it to the
 * negative button, so an optional update can be dismissed.
 */
package com.melledex.Update;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

    final ActivityUpdate activity;

    CloseActivityListener(ActivityUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
