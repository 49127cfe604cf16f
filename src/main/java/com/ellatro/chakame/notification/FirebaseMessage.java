/*
 * Turns incoming Firebase data messages into user-facing notifications, or into preference resets.
 * onMessageReceived reads the title, image, msg, desc and type fields, downloads the optional
 * image, logs the type to Answers, then branches on "type". Three types build a notification
 * through the show methods. The discount type only clears stored flags. Every notification uses
 * the same channel id, default sound, auto-cancel and notification id 0, so a new one always
 * replaces the one already shown. onNewToken stores each refreshed registration token in
 * PreferenceStore.
 */
package com.ellatro.chakame.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import common.util.AppUtils;
import common.util.prefs.PreferenceStore;

import com.ellatro.chakame.ActivityPurchaseList;
import com.ellatro.chakame.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessage extends FirebaseMessagingService {

    final String defaultKey = "devuser2";

    /**
     * These final fields have literal initializers, which makes them constant variables; that is
     * what lets them serve as case labels in the switch below.
     */
    final String discountPurchaseType = "DPURCHASE";
    final String updateType = "UPDATE";
    final String purchaseType = "PURCHASE";
    final String webViewType = "WEB_VIEW";

    /**
     * Overwritten on every message with the downloaded image, or with null when there is no
     * "image" field or the download fails; it is then passed explicitly to the chosen show method.
     */
    Bitmap largeIcon;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Everything in the handler sits in this try, so any failure ends up in the catch instead
        // of propagating. That includes a switch on a missing "type", which throws
        // NullPointerException.
        try {


            String title = remoteMessage.getData().get("title");
            String imageUrl = remoteMessage.getData().get("image");
            String message = remoteMessage.getData().get("msg");
            String description = remoteMessage.getData().get("desc");

            // The download is blocking and runs before any notification is built, so a slow image
            // host delays the notification itself.
            largeIcon = downloadBitmap(imageUrl);


            // Logged before the switch, so unknown types are counted as well.
            Answers.getInstance().logCustom(new CustomEvent("نوتیفیکیشن").putCustomAttribute("نوع", remoteMessage.getData().get("type")));

            // Types matching no case fall to the empty default and produce no notification.
            switch (remoteMessage.getData().get("type")) {
                case updateType:

                    showUpdateNotification(title, description, largeIcon);

                    break;
                case purchaseType:

                    showPurchaseNotification(title, message, description, largeIcon);

                    break;
                case discountPurchaseType:

                    // Reset the stored flags for this notification type
                    PreferenceStore pref = new PreferenceStore(this);

                    // No notification is posted for this type; the five boolean keys below are
                    // only set to false.
                    pref.putBoolean("HF4dss$*I#2235", false);
                    pref.putBoolean("ZXCGTRYUERGd#2237", false);
                    pref.putBoolean("$@RFHNYTI$%#2236", false);
                    pref.putBoolean("#$%GDGF^&#DDF@#3332", false);
                    pref.putBoolean("#$D%GDGF^&#DF@#33H32", false);


                    break;

                case webViewType:
                    showWebViewNotification(title, description, remoteMessage.getData().get("link"), largeIcon);
                    break;
                default:
            }


        } catch (Exception e) {

            e.printStackTrace();
            // The original exception's text is folded into the message of a new exception, so the
            // report carries its text but the stack trace of this line.
            FirebaseCrash.report(new Exception(" <== خطای دریافت نوتیفیکیشن" + e));

        }

    }


    /**
     * Builds the update notification, whose tap opens this app's page in a store app.
     */
    public void showUpdateNotification(String title, String text, Bitmap bitmap) {
        Intent intent = null;

        boolean isBazaar = false;
        // If the package lookup fails, isBazaar stays false and the generic market URI is used.
        try {
            isBazaar = AppUtils.isBazaarVersion(this.getPackageManager().getPackageInfo(this.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Bazaar builds open the Bazaar app, others the generic market link
        if (isBazaar) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=" + AppUtils.getAppPackageName(this)));
            // Pinning the package means only that app can handle the bazaar: URI.
            intent.setPackage("com.farsitel.bazaar");
        } else {
            Uri marketUri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName(this));
            intent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NO_HISTORY keeps the store page off the back stack once the user leaves it. On
            // Lollipop and later, NEW_DOCUMENT is added as well so the page opens as its own
            // document task.
            intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);        }

        // Applied in both branches, after the branch-specific flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once. All three show methods use request
        // code 0.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The builder references the channel only by this id, which all three show methods share.
        String id = "channel";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id);

        mBuilder.setSmallIcon(R.drawable.ic_notification);

        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(notificationSound);
        mBuilder.setContentIntent(pIntent);

        // A single bitmap serves as both the collapsed large icon and the expanded big picture.
        // Without one, the notification stays in the default text style.
        if (bitmap!=null){
            mBuilder.setLargeIcon(bitmap);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            mBuilder.setStyle(style);
        }

        if (text != null)
            mBuilder.setContentText(text);
        NotificationManager mNotificationManager =     (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes this post replace any notification this service is currently
        // showing.
        mNotificationManager.notify(0, mBuilder.build());
    }


    /**
     * Builds a notification whose tap opens the message's "link" with ACTION_VIEW.
     */
    public void showWebViewNotification(String title, String text, String link, Bitmap bitmap) {

        // The intent names no component, so the system picks whichever app handles the link's
        // scheme.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        String id = "channel";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id);

        mBuilder.setSmallIcon(R.drawable.ic_notification);

        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(notificationSound);
        mBuilder.setContentIntent(pIntent);


        if (text != null)
            mBuilder.setContentText(text);

        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            mBuilder.setStyle(style);
        }


        NotificationManager mNotificationManager =    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id 0 as the other show methods, so it replaces any of them.
        mNotificationManager.notify(0, mBuilder.build());
    }


    /**
     * Called on each token refresh; the new token overwrites the previously stored value under the
     * same key.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        PreferenceStore pref = new PreferenceStore(this);
        pref.putString("FGFMJGY55424", token);
    }

    /**
     * Builds a notification that opens ActivityPurchaseList. The message's "msg" field travels as
     * the "off_msg" extra, and "desc" becomes the content text.
     */
    public void showPurchaseNotification(String title, String offMessage, String text, Bitmap bitmap) {


        Intent intent = new Intent(this, ActivityPurchaseList.class);
        // CLEAR_TOP reuses an existing ActivityPurchaseList in the task rather than stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("off_msg", offMessage);


        PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        String id = "channel";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id);

        mBuilder.setSmallIcon(R.drawable.ic_notification);

        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(notificationSound);
        mBuilder.setContentIntent(pIntent);


        if (text != null)
            mBuilder.setContentText(text);

        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            mBuilder.setStyle(style);
        }


        NotificationManager mNotificationManager =    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * Blocking download of an image. It returns null for a null URL, for any exception, or when
     * BitmapFactory cannot decode the stream.
     */
    public Bitmap downloadBitmap(String imageUrl) {

        try {
            if (imageUrl != null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return bitmap;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;

    }


}
