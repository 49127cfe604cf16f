/*
 * Countdown for the app-detail ad. Each tick writes the remaining time to remainingMillis and
 * timerText, and the finish advances the ViewSwitcher and sets adTimerFinished. Both run only
 * while activity.isStarted is true. If the activity is stopped at the five-second mark, the
 * switcher is never advanced.
 */
package com.melledex.Avazegar;

import android.os.CountDownTimer;

class AppDetailCountdownTimer extends CountDownTimer {

    final ActivityAdsAppWithDetail activity ;

    AppDetailCountdownTimer(ActivityAdsAppWithDetail activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isStarted){

            activity.remainingMillis = millisUntilFinished ;

            // Integer division truncates to whole seconds; for example, 3990 ms left shows 3.
            activity.timerText.setText((millisUntilFinished/1000)+" ثانیه");
        }

    }

    @Override
    public void onFinish() {
   if (activity.isStarted){
       activity.switcher.showNext();
       activity.adTimerFinished = true ;
   }

    }
}
