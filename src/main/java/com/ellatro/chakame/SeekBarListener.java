package com.ellatro.chakame;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityLessonViewpager.PlayerFragment fragment;

    SeekBarListener(ActivityLessonViewpager.PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // A user drag seeks the player and looks up the line for the new position. currentLine is
        // set one below the found index before advanceLyrics runs.
        if (fromUser) {
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.seekTo(progress);
            }
            seek.setProgress(progress);
            // findBeytIndex opens and closes its own connection in the fragment database's field;
            // advanceLyrics opens it again.
            ActivityLessonViewpager.currentLine = fragment.database.findBeytIndex(progress, ActivityLessonViewpager.songName);
            ActivityLessonViewpager.currentLine--;
            fragment.advanceLyrics();
            fragment.textShown.setText(fragment.currentLyric);
            fragment.translateText.setText(fragment.currentTranslation);
        } else {
            // Playback updates show the current pair while inside its time window. Past
            // currentLineEnd the lyrics advance and the text is blanked until the next update.
            if (progress >= ActivityLessonViewpager.currentLineStart && progress <= ActivityLessonViewpager.currentLineEnd) {
                fragment.textShown.setText(fragment.currentLyric);
                fragment.translateText.setText(fragment.currentTranslation);
            } else if (progress > ActivityLessonViewpager.currentLineEnd) {
                fragment.advanceLyrics();
                fragment.textShown.setText("");
                fragment.translateText.setText("");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
