/*
 * Completion callback for the lesson's player. It rewinds to 0, resets the shared currentLine to
 * -1 and calls advanceLyrics. It then restarts playback if isRepeatOn is set, and otherwise shows
 * the play icon and clears isPlaying.
 */
package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.os.Build;

class LessonPlaybackCompletionListener implements MediaPlayer.OnCompletionListener{
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    LessonPlaybackCompletionListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //When the end has been reached again reset the media player and the current lyric to default
        mp.seekTo(0);
        // Rewinds and sets the line to -1 before advanceLyrics. This is the same one-below
        // convention the play and seek handlers use.
        ActivityLessonViewpager.currentLine = -1;
        lessonPage.advanceLyrics();
        // With repeat on, playback restarts and isPlaying stays true. Otherwise the next play
        // click starts from the rewound position.
        if(lessonPage.isRepeatOn){
            mp.start();
        }
        else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow, lessonPage.getContext().getTheme()));
            } else {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow));
            }
            // Cleared so that the next play tap takes the start branch instead of pausing a player
            // that has already stopped.
            lessonPage.isPlaying = false;
        }
    }
}
