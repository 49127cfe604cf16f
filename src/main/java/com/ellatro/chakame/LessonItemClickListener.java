/*
 * Handles taps on the lesson list. Without access only positions 0 and 1 open, and later taps go
 * to the purchase screen when online or show a toast otherwise. An open tap first requires write
 * and then read storage permission, showing the matching dialog from the list activity. When both
 * are granted, it passes the position and the list's level to the lesson pager. Long presses do
 * nothing.
 */
package com.ellatro.chakame;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import common.util.AppUtils;

class LessonItemClickListener implements ActivityLessonsList.ItemClickListener {
    final ActivityLessonsList lessonsList;

    LessonItemClickListener(ActivityLessonsList list){
        lessonsList = list;
    }

    @Override
    public void onItemClick(View view, int position) {

        // position > 1 leaves the first two rows free. For example, position 1 opens without
        // access, while position 2 does not.
        if(!lessonsList.hasAccess() & position > 1) {
            //Without access, show the purchase list if the internet is connected
            if (AppUtils.isOnline(lessonsList)) {
                Intent newIntent = new Intent(lessonsList,
                        ActivityPurchaseList.class);
                lessonsList.startActivity(newIntent);
            } else AppUtils.showToast("برای نمایش اطلاعات خرید، اینترنت وصل نیست!", lessonsList);
        }
        else{
            //Ask for the storage permissions before opening the lesson
            if (!AppUtils.hasPermission(lessonsList,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                lessonsList.writePermissionDialog.show();
            } else if (!AppUtils.hasPermission(lessonsList,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                lessonsList.readPermissionDialog.show();
            } else {
                // Stored on the activity as well as sent in the intent, so the activity keeps the
                // last opened position.
                lessonsList.clickedPosition = position;
                Intent newIntent = new Intent(lessonsList, ActivityLessonViewpager.class);
                newIntent.putExtra("ClickedPosition", lessonsList.clickedPosition);
                newIntent.putExtra("ClickedLevel", lessonsList.clickedLevel);
                lessonsList.startActivity(newIntent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
