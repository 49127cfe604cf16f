/*
 * Advances the music player to its next track on click, but only when external storage read
 * permission is granted; otherwise it shows the section's permission dialog.
 */
package com.ellatro.chakame;

import android.view.View;

import common.util.AppUtils;

class NextTrackClickListener implements View.OnClickListener {
    final ActivityMusicPlayerSection section;

    NextTrackClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.hasPermission(section, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            section.playNextTrack();
        else section.readStoragePermissionDialog.show();
    }
}
