/*
 * Writes the fragment's current position and duration into the two time views on any message,
 * using durationFormatter on the millisecond values LessonProgressTimerTask stores before sending.
 */
package com.ellatro.chakame;

import android.os.Handler;
import android.os.Message;

class TimeUpdateHandler extends Handler {
    final ActivityLessonViewpager.PlayerFragment fragment;

    TimeUpdateHandler(ActivityLessonViewpager.PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.currentTimeText.setText(fragment.durationFormatter.format(fragment.currentPositionMs));
        fragment.totalTimeText.setText(fragment.durationFormatter.format(fragment.durationMs));
    }
}
