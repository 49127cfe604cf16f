/*
 * Play/pause button handler for a lesson page. Pausing sets the play icon, pauses mediaPlayer and
 * clears isPlaying. Playing sets the pause icon, starts mediaPlayer and refreshes the seek bar.
 * When the bar reads 0, it asks the database which line matches the current position and shows
 * that line through advanceLyrics and the two text views. The page fields and the static
 * currentLine and songName of ActivityLessonViewpager are shared with the completion and call
 * listeners.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.view.View;

/**
 * Chooses play or pause by isPlaying, never by asking the player. Anything else that starts or
 * pauses mediaPlayer must keep that flag in step, as the call and completion listeners do.
 */
class LessonPlayPauseClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    LessonPlayPauseClickListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        //The isPlaying field keeps track of the current state of the media player so the correct icon is displayed
        //Please remember that the icon represents the alternate state i.e. pressing pause means playback is at paused state and the pause button represents the player at playback state
        if (lessonPage.isPlaying) {
            // This is the same API 21 split as in the call listener: the icon is the same either
            // way, and only the theme argument differs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow, lessonPage.getContext().getTheme()));
            } else {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow));
            }
            lessonPage.mediaPlayer.pause();
            lessonPage.isPlaying = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_pause_black_24dp, lessonPage.getContext().getTheme()));
            } else {
                lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            }
            // The seek bar is set up again after every start.
            lessonPage.mediaPlayer.start();
            //Make sure that the seekbar is always displaying the correct progress
            lessonPage.setupSeekBar();
            // Find out in which line is the media player at the moment Pause/Play is pressed
            // In other words find the appropriate beyt for the time specified
            if (lessonPage.seekBar.getProgress() == 0) {
                // The lyric line is recomputed only when the seek bar reads 0. Otherwise the
                // displayed lines are left unchanged.
                int millis = lessonPage.mediaPlayer.getCurrentPosition();
                // One below the found index, because advanceLyrics is called next, matching the
                // completion listener's reset to -1.
                ActivityLessonViewpager.currentLine = lessonPage.database.findBeytIndex(millis, ActivityLessonViewpager.songName) - 1;
                // For example, if findBeytIndex returns 3, currentLine is 2 when this call begins.
                lessonPage.advanceLyrics();
                //Set the correct lyric and translation again
                lessonPage.textShown.setText(lessonPage.currentLyric);
                // currentLyric and currentTranslation are read only after advanceLyrics has run.
                lessonPage.translateText.setText(lessonPage.currentTranslation);
            }
            // Set only after every lyric update is done.
            lessonPage.isPlaying = true;
        }
    }
}
