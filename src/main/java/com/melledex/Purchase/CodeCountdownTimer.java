/*
 * Counts down the SMS code wait on ActivityPurchaseLogin. It shows the remaining seconds, and when
 * time runs out it swaps the timer layout for the resend button.
 */
package com.melledex.Purchase;

import android.os.CountDownTimer;
import android.view.View;

class CodeCountdownTimer extends CountDownTimer {
    final ActivityPurchaseLogin owner;

    CodeCountdownTimer(ActivityPurchaseLogin owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if (owner.isStarted) {
            owner.timerLayout.setVisibility(View.GONE);
            owner.resendTokenButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (owner.isStarted) {
            // The cast is applied before dividing, so 59500 ms shows as 59. Both callbacks skip
            // view updates while isStarted is false.
            int t = (int) millisUntilFinished / 1000;
            owner.timerText.setText(String.valueOf(t));
        }
    }

}
