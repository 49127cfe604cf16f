/*
 * Toggles playback of the music player section's media player on click, guarded by the external
 * storage read permission. The isPaused flag decides the branch, and each branch flips the flag
 * after starting or pausing the player. Without the permission, the section's permission dialog is
 * shown instead.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.view.View;

import common.util.AppUtils;

class PlayPauseClickListener implements View.OnClickListener{
    final ActivityMusicPlayerSection section;

    PlayPauseClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.hasPermission(section, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (section.isPaused) {
                // The button shows the action available next: resuming swaps in the pause icon,
                // and pausing swaps in the play arrow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_pause_black_24dp,
                            section.getTheme()));
                else section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                section.mediaPlayer.start();
                section.isPaused = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_play_arrow,
                            section.getTheme()));
                else section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_play_arrow));
                section.mediaPlayer.pause();
                section.isPaused = true;
            }
        } else section.readStoragePermissionDialog.show();
    }
}
