/*
 * Runnable that only calls setupSeekBar on the given player fragment.
 */
package com.ellatro.chakame;

class LessonUpdateRunnable implements Runnable {
    final ActivityLessonViewpager.PlayerFragment fragment;

    LessonUpdateRunnable(ActivityLessonViewpager.PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setupSeekBar();
    }
}
