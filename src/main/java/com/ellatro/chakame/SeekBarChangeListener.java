/*
 * Lets the user scrub through the music player section's current track with a seek bar.
 */
package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityMusicPlayerSection section;

    SeekBarChangeListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player, so programmatic progress updates never move playback.
        // Progress goes straight to seekTo, which takes milliseconds, and a null player is
        // skipped.
        if (fromUser) {
            MediaPlayer player = section.mediaPlayer;
            if (player != null) player.seekTo(progress);
            seekBar.setProgress(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
