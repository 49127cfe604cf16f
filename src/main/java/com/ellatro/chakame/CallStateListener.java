/*
 * Pauses music playback when the phone starts ringing. On CALL_STATE_RINGING it switches the
 * section's play button to the play-arrow icon, pauses section.mediaPlayer and sets isPaused so
 * the section knows playback stopped. Other states only reach the superclass, and any exception,
 * for example from a null player, is printed and swallowed.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final ActivityMusicPlayerSection section;

    CallStateListener(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    // The getDrawable overload that takes a theme exists from API 21, so older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        section.playButton
                                .setImageDrawable(
                                        section.getResources()
                                                .getDrawable(
                                                        R.drawable.ic_play_arrow,
                                                        section.getApplicationContext().getTheme()));
                    } else {
                        section.playButton
                                .setImageDrawable(
                                        section.getResources().getDrawable(R.drawable.ic_play_arrow));
                    }
                    section.mediaPlayer.pause();
                    section.isPaused = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }

}
