/*
 * Links the volume seek bar to the music stream volume. Every progress change, whether from the
 * user or from code, shows the value and sets STREAM_MUSIC to it. The tracking callbacks are
 * empty.
 */
package com.ellatro.chakame;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    VolumeSeekBarListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    //Whenever the position of the Volume SeekBar changes, change the value of the corresponding AudioManager
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        lessonPage.volumeValueText.setText(String.valueOf(progress));
        // progress is passed unchanged as the stream's volume index; for example, 7 sets index 7
        // and shows "7". With flags of 0, no system volume panel appears.
        ActivityLessonViewpager.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
