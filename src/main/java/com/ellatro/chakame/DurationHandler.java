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
        section.currentTimeText.setText(section.settings.format(section.trackDurationMs));
        section.totalTimeText.setText(section.settings.format(section.lastUpdateMs));
    }
}
