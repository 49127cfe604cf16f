/*
 * Click handler shared by the lesson list's three permission dialogs. The type given at
 * construction picks which of readPermissionDialog, writePermissionDialog or
 * settingsPermissionDialog it dismisses, and it touches no other state.
 */
package com.ellatro.chakame;

import android.view.View;

//Dismiss the permission dialog that belongs to the clicked button
class PermissionDismissClickListener implements View.OnClickListener {
    final ActivityLessonsList lessonsList;
    final int permissionType;

    PermissionDismissClickListener(ActivityLessonsList list, int type){
        lessonsList = list;
        // The type is fixed at construction, so each instance serves only one dialog.
        permissionType = type;
    }

    @Override
    public void onClick(View view) {
        // Same numbering as PermissionRequestClickListener: 0 is read, 1 is write, 2 is the
        // settings dialog. Any other value does nothing.
        if(permissionType == 0)
            lessonsList.readPermissionDialog.dismiss();
        else if(permissionType == 1)
            lessonsList.writePermissionDialog.dismiss();
        else if(permissionType == 2)
            lessonsList.settingsPermissionDialog.dismiss();
    }
}
