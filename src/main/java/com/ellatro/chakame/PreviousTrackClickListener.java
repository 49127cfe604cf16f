/*
 * Click handler for the music section's previous-track button. Each click checks read-storage
 * permission on the section activity. With permission it calls playPreviousTrack, and without it
 * shows readStoragePermissionDialog instead of requesting the permission directly.
 */
package com.ellatro.chakame;

import android.view.View;

import common.util.AppUtils;

/**
 * Goes to the previous track when storage can be read, and otherwise asks for permission.
 */
class PreviousTrackClickListener implements View.OnClickListener {
    final ActivityMusicPlayerSection section;

    PreviousTrackClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.hasPermission(section, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            section.playPreviousTrack();
        else section.readStoragePermissionDialog.show();
    }
}
