/*
 * Feeds data messages to the FirebaseMessage service and checks what each message type does: which
 * notification is posted and what a tap on it opens, which preferences are written, and what is
 * logged or reported. receive turns alternating key and value strings into a RemoteMessage and
 * passes it straight to onMessageReceived. opens reads back the intent saved in a notification's
 * PendingIntent. The last test reaches the discount notification through a broadcast to MyReceiver
 * instead.
 */
package com.ellatro.chakame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.crashlytics.android.answers.Answers;
import com.ellatro.chakame.notification.FirebaseMessage;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import common.util.prefs.PreferenceStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run for each test inside its Robolectric sandbox, so this shadow sees
     * only that test's notifications.
     */
    ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    FirebaseMessage service;

    @Before
    public void setUp() {
        // The host is set up first so the service is created with it in place.
        StartApp.setUpHost();
        service = Robolectric.setupService(FirebaseMessage.class);
    }

    void receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("chakame@fcm.googleapis.com");
        // Arguments are read as key, value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
    }

    static Intent opens(Notification notification) {
        // A tap on the notification would launch this saved intent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagesPostNotificationsThatOpenTheirPage() {
        receive("type", "UPDATE", "title", "نگارش تازه");
        // Every message posts under id 0, so each read of id 0 sees the latest message. An UPDATE
        // opens the market page for this package.
        assertEquals("market://details?id=com.ellatro.chakame", opens(notifications.getNotification(0)).getDataString());
        receive("type", "PURCHASE", "title", "تخفیف", "msg", "تا فردا");
        assertEquals(ActivityPurchaseList.class.getName(), opens(notifications.getNotification(0)).getComponent().getClassName());
        receive("type", "WEB_VIEW", "title", "خبر", "link", "https://chakame.example/news");
        assertEquals("https://chakame.example/news", opens(notifications.getNotification(0)).getDataString());
        // The last logged analytics event records the message type under its Persian-script key.
        assertEquals("WEB_VIEW", Answers.getInstance().events.get(Answers.getInstance().events.size() - 1).attributes.get("نوع"));
    }

    @Test
    public void storeBuildUpdateOpensBazaar() {
        // A version name with this store suffix marks the store build; its update intent uses that
        // store's scheme and is limited to the store's package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.5-bazaar";
        receive("type", "UPDATE", "title", "نگارش تازه");
        Intent store = opens(notifications.getNotification(0));
        assertEquals("bazaar://details?id=com.ellatro.chakame", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());
    }

    @Test
    public void discountMessageClearsTheFiveLevelFlags() {
        // The flags are read with default true, so each key must be stored and set to false. The
        // message posts no notification.
        receive("type", "DPURCHASE");
        PreferenceStore prefs = new PreferenceStore(app);
        for (String key : new String[]{"HF4dss$*I#2235", "ZXCGTRYUERGd#2237", "$@RFHNYTI$%#2236", "#$%GDGF^&#DDF@#3332", "#$D%GDGF^&#DF@#33H32"}) {
            assertFalse(prefs.getBoolean(key, true));
        }
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void unknownTypePostsNothingAndAFailureIsReported() {
        // An unrecognised type posts nothing. A message with no type at all adds exactly one crash
        // report.
        receive("type", "OTHER", "title", "؟");
        assertTrue(notifications.getAllNotifications().isEmpty());
        int reports = FirebaseCrash.reports.size();
        receive("title", "no type");
        assertEquals(reports + 1, FirebaseCrash.reports.size());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsStored() {
        // The new token is written under a fixed preference key.
        service.onNewToken("token-1");
        assertEquals("token-1", new PreferenceStore(app).getString("FGFMJGY55424"));
    }

    @Test
    public void notifyBroadcastPostsTheDiscountNotification() {
        // showPromoItem is static and outlives a test, so it is cleared first; this shows that the
        // broadcast is what sets it.
        ActivityPurchaseList.showPromoItem = false;
        // Only the notify action posts. idle delivers each queued broadcast to MyReceiver on the
        // main looper.
        app.sendBroadcast(new Intent(app, MyReceiver.class).putExtra("myAction", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications.getAllNotifications().isEmpty());
        app.sendBroadcast(new Intent(app, MyReceiver.class).putExtra("myAction", "notify"));
        shadowOf(Looper.getMainLooper()).idle();
        // The discount notification uses id 11 and opens the main screen.
        assertEquals(ActivityMain.class.getName(), opens(notifications.getNotification(11)).getComponent().getClassName());
        assertTrue(ActivityPurchaseList.showPromoItem);
    }
}
