package com.ellatro.chakame;

import android.view.View;

/**
 * Closes the permission dialog without asking for the permission.
 */
class DismissPermissionClickListener implements View.OnClickListener {
    final ActivityLessonViewpager viewPager;

    DismissPermissionClickListener(ActivityLessonViewpager callback) {
        viewPager = callback;
    }

    @Override
    public void onClick(View v) {
        viewPager.dialogHelper.dismiss();
    }
}
