package com.ellatro.chakame;

import android.view.View;

class SeekForwardClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    SeekForwardClickListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        // A click with no player is ignored.
        if (lessonPage.mediaPlayer != null) {
            int millis = lessonPage.mediaPlayer.getCurrentPosition();
            //Seek forward the right amount of seconds by getting the time in milliseconds
            //If the file is close to end just skip to the end of the file
            if (millis + lessonPage.forwardStep <= lessonPage.mediaPlayer.getDuration()) {
                lessonPage.mediaPlayer.seekTo(millis + lessonPage.forwardStep);
                ActivityLessonViewpager.currentLine = lessonPage.database.findBeytIndex(millis + lessonPage.forwardStep,
                        ActivityLessonViewpager.songName) - 1;
                lessonPage.advanceLyrics();
                //Set the correct lyric and translation again
                lessonPage.textShown.setText(lessonPage.currentLyric);
                lessonPage.translateText.setText(lessonPage.currentTranslation);
            } else {
                // The lyric line is not recomputed on this jump to the end.
                lessonPage.mediaPlayer.seekTo(lessonPage.mediaPlayer.getDuration());
            }
        }
    }

}
