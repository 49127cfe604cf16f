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
            // lastUpdateTime holds the total duration and startTime the current position, both in
            // milliseconds; TimeUpdateHandler formats them.
            fragment.lastUpdateTime = fragment.mediaPlayer.getDuration();
            fragment.startTime = fragment.mediaPlayer.getCurrentPosition();
            fragment.timerHandler.obtainMessage(1).sendToTarget();
            fragment.seekBar.setProgress(fragment.mediaPlayer.getCurrentPosition());
        }
    }
}
