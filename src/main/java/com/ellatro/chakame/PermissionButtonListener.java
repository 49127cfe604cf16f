/*
 * Handles a button in the music player's permission dialogs, chosen by action. Action 0 requests
 * READ_EXTERNAL_STORAGE under request code 0 and closes the storage dialog. Action 1 closes the
 * settings dialog and opens this app's system details screen, and any other value does nothing.
 */
package com.ellatro.chakame;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import common.util.AppUtils;

class PermissionButtonListener implements View.OnClickListener {

    final ActivityMusicPlayerSection section;
    final int action;

    PermissionButtonListener(ActivityMusicPlayerSection section, int action) {
        this.section = section;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            AppUtils.requestPermission(section,
                    Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            section.readStoragePermissionDialog.dismiss();
        } else if (action == 1) {
            section.settingsPermissionDialog.dismiss();
            Intent i = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", section.getPackageName(), null));
            // NEW_TASK lets the settings screen start as its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            section.startActivity(i);
        }
    }
}
