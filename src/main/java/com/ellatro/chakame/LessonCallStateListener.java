/*
 * Phone-state callback for a lesson page. On a ringing call it puts the play icon back, pauses
 * mediaPlayer and clears isPlaying, which are the same three steps the play/pause listener takes
 * when pausing.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the lesson player when the phone starts ringing. Other call states only reach the base
 * listener, and this listener never resumes playback.
 */
class LessonCallStateListener extends PhoneStateListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    LessonCallStateListener(ActivityLessonViewpager.PlayerFragment fragment){
        lessonPage = fragment;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        if(state == TelephonyManager.CALL_STATE_RINGING){
            // Any exception, such as one from a view or player that is not set up yet, is printed
            // and swallowed so the telephony callback does not throw.
            try {
                // The themed getDrawable overload exists only from API 21, so older versions use
                // the themeless one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow, lessonPage.getContext().getTheme()));
                } else {
                    lessonPage.playImage.setImageDrawable(lessonPage.getResources().getDrawable(R.drawable.ic_play_arrow));
                }
                lessonPage.mediaPlayer.pause();
                // Clearing isPlaying keeps LessonPlayPauseClickListener's flag-driven choice in
                // step; without it the next tap would take the pause branch again instead of
                // starting playback.
                lessonPage.isPlaying = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base class call runs for every state, ringing or not, after any pause has been done.
        super.onCallStateChanged(state, incomingNumber);
    }


}
