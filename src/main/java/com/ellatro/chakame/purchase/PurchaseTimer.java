/*
 * Countdown for the purchase header. Each tick writes the remaining time into the header's timer
 * text, and finishing clears ActivityPurchaseList.showPromoItem.
 */
package com.ellatro.chakame.purchase;

import android.os.CountDownTimer;

import com.ellatro.chakame.ActivityPurchaseList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class PurchaseTimer extends CountDownTimer {

    final PurchaseAdapter.TimerViewHolder holder ;
    final PurchaseAdapter adapter ;

    PurchaseTimer(PurchaseAdapter adapter , long millisInFuture, long countDownInterval, PurchaseAdapter.TimerViewHolder holder) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFinish() {
        ActivityPurchaseList.showPromoItem = false ;
    }

    @Override
    public void onTick(long l) {
        // The remaining milliseconds are formatted as a UTC clock time so they read as a duration;
        // e.g. 3,725,000 ms shows 01:02:05.
        Date date = new Date(l);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString = outputFormat.format(date);
        holder.timerText.setText(timeString);
    }
}
