/*
 * Click handler that closes the lesson pager's dialogHelper through the activity it was given,
 * sending no permission request and changing no other state.
 */
package com.ellatro.chakame;

import android.view.View;

/**
 * Closes the permission dialog without asking for the permission.
 */
class DismissPermissionClickListener implements View.OnClickListener {
    final ActivityLessonViewpager activity;

    DismissPermissionClickListener(ActivityLessonViewpager callback) {
        activity = callback;
    }

    @Override
    public void onClick(View v) {
        activity.dialogHelper.dismiss();
    }
}
