package com.ellatro.chakame;

import android.view.View;

import common.util.AppUtils;

/**
 * Closes the permission dialog and then asks the system for storage read access.
 */
class RequestPermissionClickListener implements View.OnClickListener{
    final ActivityLessonViewpager activity;

    RequestPermissionClickListener(ActivityLessonViewpager callback) {
        activity = callback;
    }

    @Override
    public void onClick(View v) {
        activity.dialogHelper.dismiss();
        // Request code 1 lets the result be told apart from the code 2 request in
        // DownloadLessonClickListener.
        AppUtils.requestPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }
}
