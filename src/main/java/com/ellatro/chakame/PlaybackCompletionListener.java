/*
 * Decides what the music player section does when its media player finishes a track, based on the
 * section's repeatMode.
 */
package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.os.Build;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ActivityMusicPlayerSection section;

    PlaybackCompletionListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onCompletion(MediaPlayer p) {
        // Rewinding first means that a stopped track or a replayed one starts from the beginning.
        p.seekTo(0);
        //The repeat mode decides what happens when a track ends
        switch (section.repeatMode) {
            // Mode 0 stops by showing the play icon and setting isPaused, so the next play click
            // restarts from position 0. Modes 1 and 3 move to the next track, mode 2 replays, and
            // other values do nothing more.
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_play_arrow,
                            section.getTheme()));
                else section.playButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_play_arrow));
                section.isPaused = true;
                break;
            case 1:
            case 3:
                section.playNextTrack();
                break;
            case 2:
                p.start();
                break;
        }
    }
}
