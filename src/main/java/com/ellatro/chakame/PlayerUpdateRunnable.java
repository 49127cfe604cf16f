/*
 * When run, only calls the section's setSeekListener.
 */
package com.ellatro.chakame;

class PlayerUpdateRunnable implements Runnable {

    final ActivityMusicPlayerSection section;

    PlayerUpdateRunnable(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void run() {
        section.setSeekListener();
    }
}
