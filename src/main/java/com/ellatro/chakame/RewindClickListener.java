package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Jumps back by rewindStep milliseconds and moves the lyrics to match.
 */
class RewindClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    RewindClickListener(ActivityLessonViewpager.PlayerFragment callback) {
        lessonPage = callback;
    }

    @Override
    public void onClick(View v) {
        //If player exists, calculate new position and seek media player to it
        MediaPlayer player = lessonPage.mediaPlayer;
        if (player != null) {
            int curTime = player.getCurrentPosition();

            //If rewinding is possible, find the line which corresponds to the new time
            if (curTime - lessonPage.rewindStep >= 0) {
                // Finds the lyric line that belongs to the target time of the current song.
                ActivityLessonViewpager.currentLine = lessonPage.database.findBeytIndex(curTime - lessonPage.rewindStep, ActivityLessonViewpager.songName);

                //Show the lines for the new position
                ActivityLessonViewpager.currentLine--;
                lessonPage.advanceLyrics();
                lessonPage.textShown.setText(lessonPage.currentLyric);
                lessonPage.translateText.setText(lessonPage.currentTranslation);

                //Rewind
                lessonPage.mediaPlayer.seekTo(curTime - lessonPage.rewindStep);
            } else {
                //Else, play from the beginning
                lessonPage.mediaPlayer.seekTo(0);
            }
        }
    }
}
