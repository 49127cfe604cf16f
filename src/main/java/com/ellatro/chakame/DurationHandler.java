/*
 * On any message, formats the section's currentPositionMs and durationMs into its two time labels;
 * ProgressTimerTask fills those fields and posts message 1 here.
 */
package com.ellatro.chakame;

import android.os.Handler;
import android.os.Message;

class DurationHandler extends Handler {

    final ActivityMusicPlayerSection section;

    DurationHandler(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void handleMessage(Message msg) {
        section.currentTimeText.setText(section.durationFormatter.format(section.currentPositionMs));
        section.totalTimeText.setText(section.durationFormatter.format(section.durationMs));
    }
}
