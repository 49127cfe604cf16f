/*
 * Countdown for the full-screen banner. It writes the remaining time on every tick and advances
 * the ViewSwitcher at the end. Unlike AppDetailCountdownTimer it has no started check, so it also
 * runs while the activity is in the background.
 */
package com.melledex.Avazegar;

import android.os.CountDownTimer;

class BannerCountdownTimer extends CountDownTimer {

    final ActivityAdsFullscreenBanner activity ;

    BannerCountdownTimer(ActivityAdsFullscreenBanner activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        activity.remainingMillis = millisUntilFinished;

        // Integer division truncates; for example, 4998 ms left shows 4.
        activity.timerText.setText((millisUntilFinished / 1000) + " ثانیه");
    }

    @Override
    public void onFinish() {

        activity.switcher.showNext();

        activity.timerFinished = true;

    }
}
