/*
 * Button handler for the lesson list's permission dialogs. The type fixed at construction picks
 * which dialog to dismiss and what follows. Type 0 requests read storage with code 0, type 1
 * requests write storage with code 1, and type 2 opens the system details screen for this app. Any
 * other type does nothing.
 */
package com.ellatro.chakame;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import common.util.AppUtils;

//Depending on the clicked button, request one of the permissions required by the activity or open the app's settings
class PermissionRequestClickListener implements View.OnClickListener {
    final ActivityLessonsList lessonsList;
    final int permissionType;

    PermissionRequestClickListener(ActivityLessonsList list, int type){
        lessonsList = list;
        permissionType = type;
    }

    @Override
    public void onClick(View view) {

        if(permissionType == 0) {
            lessonsList.readPermissionDialog.dismiss();
            AppUtils.requestPermission(lessonsList, Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        }
        else if(permissionType == 1) {
            lessonsList.writePermissionDialog.dismiss();
            AppUtils.requestPermission(lessonsList, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        }
        else if(permissionType == 2) {
            lessonsList.settingsPermissionDialog.dismiss();
            // The "package:<name>" URI built from this app's own package name targets its settings
            // page.
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package",lessonsList.getPackageName(), null));
            // Opens the settings screen as a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lessonsList.startActivity(i);
        }
    }
}
