/*
 * Timer work that syncs the player UI. Each run reapplies setSeekListener, copies duration and
 * position into the section's fields, posts message 1 to progressHandler for the time labels, and
 * moves the seek bar. With no player it only sets the listener, and errors are printed rather than
 * thrown.
 */
package com.ellatro.chakame;

import android.media.MediaPlayer;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final ActivityMusicPlayerSection section;

    ProgressTimerTask(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void run() {
        section.setSeekListener();
        MediaPlayer player = section.mediaPlayer;
        if (player != null) {
            try {
                section.durationMs = player.getDuration();
                section.currentPositionMs = section.mediaPlayer.getCurrentPosition();
                section.progressHandler.obtainMessage(1).sendToTarget();
                section.seekBar.setProgress(section.mediaPlayer.getCurrentPosition());
            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }
        }
    }
}
