package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Jumps back by seekStepMax milliseconds and moves the lyrics to match.
 */
class RewindClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment holder;

    RewindClickListener(ActivityLessonViewpager.PlayerFragment callback) {
        holder = callback;
    }

    @Override
    public void onClick(View v) {
        //If player exists, calculate new position and seek media player to it
        MediaPlayer player = holder.mediaPlayer;
        if (player != null) {
            int curTime = player.getCurrentPosition();

            //If rewinding is possible, find the line which corresponds to the new time
            if (curTime - holder.seekStepMax >= 0) {
                // Finds the lyric line that belongs to the target time of the current song.
                int targetIndex = holder.database.findBeytIndex(curTime - holder.seekStepMax, ActivityLessonViewpager.songName);
                ActivityLessonViewpager.currentLine = targetIndex;

                //Show the lines for the new position
                ActivityLessonViewpager.currentLine--;
                holder.advanceLyrics();
                holder.textShown.setText(holder.currentLyric);
                holder.translateText.setText(holder.nextLyric);

                //Rewind
                holder.mediaPlayer.seekTo(curTime - holder.seekStepMax);
            } else {
                //Else, play from the beginning
                holder.mediaPlayer.seekTo(0);
            }
        }
    }
}
