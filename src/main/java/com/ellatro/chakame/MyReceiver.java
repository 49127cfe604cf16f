/*
 * Broadcast receiver that posts a promotional notification when the incoming intent's "myAction"
 * extra equals "notify". Before checking the intent, it creates a new ActivityPurchaseList
 * instance and sets its isPurchased and showPromoItem fields. Tapping the notification opens
 * ActivityMain through a pending intent, and the notification plays a sound from the app's raw
 * resources.
 */
package com.ellatro.chakame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MyReceiver extends BroadcastReceiver {
    NotificationManager nm;
    Notification mNotification;
    ActivityPurchaseList purchaseList;
    @Override
    public void onReceive(Context context, Intent intent) {
        purchaseList = new ActivityPurchaseList();
        purchaseList.isPurchased = false;
        purchaseList.showPromoItem = true;
        // The extra is null-checked first because equals is called on it, so a missing extra or
        // any other value posts nothing.
        if (intent.getStringExtra("myAction") != null) {
            if (intent.getStringExtra("myAction").equals("notify")) {
                nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent s = new Intent("com.rj.notitfications.SECACTIVITY");
                PendingIntent pIntent = PendingIntent
                        .getActivity(context, 0, new Intent(context, ActivityMain.class),
                                Intent.FLAG_ACTIVITY_NEW_TASK);

                Notification.Builder builder = new Notification.Builder(
                        context);
                builder.setAutoCancel(false);
                builder.setContentTitle("تخفیف تکرار نشدنی چکامه");
                builder.setContentText("40% تخفیف بسته های چکامه تنها تا یک ساعت دیگر");
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentIntent(pIntent);
                builder.setAutoCancel(true);
                // The android.resource URI is built from the package name and the raw resource id
                // of notif.
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notif));
                builder.build();
                Intent notificationIntent = new Intent(context, ActivityMain.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mNotification = builder.getNotification();
                // Because the id is fixed at 11, a later notify with the same id replaces this
                // notification instead of adding another.
                nm.notify(11, mNotification);
            }
        }
    }
}
