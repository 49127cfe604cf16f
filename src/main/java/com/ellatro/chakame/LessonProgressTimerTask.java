/*
 * Runs on each Timer tick to refresh the seek bar setup and, while a player exists, copy its
 * duration and position into the fragment and move the seek bar.
 */
package com.ellatro.chakame;

import java.util.TimerTask;

class LessonProgressTimerTask extends TimerTask {
    final ActivityLessonViewpager.PlayerFragment fragment;

    LessonProgressTimerTask(ActivityLessonViewpager.PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setupSeekBar();
        if (fragment.mediaPlayer != null) {
            // Both in milliseconds; TimeUpdateHandler formats them.
            fragment.durationMs = fragment.mediaPlayer.getDuration();
            fragment.currentPositionMs = fragment.mediaPlayer.getCurrentPosition();
            // TimeUpdateHandler ignores the what value and reads the fields set just above.
            fragment.timerHandler.obtainMessage(1).sendToTarget();
            fragment.seekBar.setProgress(fragment.mediaPlayer.getCurrentPosition());
        }
    }
}
