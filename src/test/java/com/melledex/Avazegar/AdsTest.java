/*
 * Tests the ad flow against a MockWebServer. ActivityMain starts AdService, and AdService posts a
 * form to /api/get_ads.php and picks a screen by the answer's ad_type. The two ad screens draw the
 * ad, count down and close, and a tap opens the ad's link and reports the click. The dispatcher
 * stores each posted body by path in posted and returns answer only for get_ads.php, so a test
 * sets answer before running the service and reads posted afterwards. The server reaches the app
 * through the ad.server system property. Services never run on their own: the shadow application's
 * queues of started intents are read and replayed by hand.
 */
package com.melledex.Avazegar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;

import com.ellatro.chakame.ActivityMain;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import common.util.prefs.PreferenceStore;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Every colour in DETAIL is different, so the screen test can tell which view received which
     * one. The icon and image are local file urls, not paths on the mock server.
     */
    static final String DETAIL = "{\"id\":7,\"ad_type\":\"app_with_detail\",\"ad_info\":{\"status_bar\":\"#102030\","
            + "\"cover\":\"c.png\",\"icon\":\"file:///none.png\",\"icon_gravity\":\"right\",\"background_color\":\"#203040\","
            + "\"background_text_color\":\"#304050\",\"button_color\":\"#405060\",\"button_text_color\":\"#506070\","
            + "\"header\":\"Dictionary\",\"details\":\"Offline words\",\"button_type\":\"Install\",\"web_url\":\"https://app.example/d\"}}";
    static final String BANNER = "{\"id\":8,\"ad_type\":\"banner_full_screen\",\"ad_info\":{\"status_bar\":\"#000000\","
            + "\"image\":\"file:///none.png\",\"web_url\":\"https://app.example/b\"}}";

    /**
     * JUnit makes a new instance for each test method, so every test gets its own server and its
     * own posted map.
     */
    MockWebServer server = new MockWebServer();
    /**
     * Concurrent map and volatile answer because the dispatcher runs on the server's threads while
     * the test thread writes answer and reads posted.
     */
    final Map<String, String> posted = new ConcurrentHashMap<>();
    volatile MockResponse answer;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Asset requests are not recorded. Any other body replaces the earlier one for the
                // same path, so assertions always see the latest post.
                if (!request.getPath().startsWith("/api/assets/")) posted.put(request.getPath(), request.getBody().readUtf8());
                // Every other path gets 404, including /api/ad_clicked.php; its body is still
                // recorded by the line above.
                return request.getPath().equals("/api/get_ads.php") ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("ad.server", server.url("/").toString().replaceAll("/$", ""));
        // Registered for every test. FirebaseInitProvider is registered only in the test that
        // builds ActivityMain.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ad.server");
        server.shutdown();
    }

    /** Runs AdService on the intent and answers the start of the next activity, or null. */
    Intent runService(Intent intent) {
        // handleIntent calls onHandleIntent on the test thread, so the request has been answered
        // and any activity started before this returns.
        Robolectric.buildIntentService(AdService.class, intent).create().handleIntent();
        // Takes only the first queued activity start; any later ones stay in the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * answer is set before the service runs, so the dispatcher serves body for this request;
     * inRows travels as the IN_ROWS extra.
     */
    Intent askAd(String body, boolean inRows) {
        answer = new MockResponse().setBody(body);
        return runService(new Intent(app, AdService.class).setAction("ACTION_GET_AD").putExtra("INTENT_PACKAGE", "com.ellatro.chakame")
                .putExtra("INTENT_DEVICE_MODEL", "Pixel").putExtra("INTENT_ANDROID_API", "28").putExtra("IN_ROWS", inRows));
    }

    @Test
    public void mainScreenRequestsAnAdOnce() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.buildActivity(ActivityMain.class).setup();
        Intent ask = null, started;
        int asks = 0;
        // Drains every queued service start, so ask ends up holding the last AdService intent and
        // asks counts them all.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (AdService.class.getName().equals(started.getComponent().getClassName())) {
                ask = started;
                asks++;
            }
        }
        assertEquals(1, asks);
        assertEquals("ACTION_GET_AD", ask.getAction());
        assertEquals(app.getPackageName(), ask.getStringExtra("INTENT_PACKAGE"));
        assertEquals(Build.MODEL, ask.getStringExtra("INTENT_DEVICE_MODEL"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), ask.getStringExtra("INTENT_ANDROID_API"));

        // Removes activity starts left by ActivityMain, so runService sees only the one AdService
        // makes.
        shadowOf(app).clearNextStartedActivities();
        answer = new MockResponse().setBody(DETAIL);
        assertEquals(ActivityAdsAppWithDetail.class.getName(), runService(ask).getComponent().getClassName());
        String form = posted.get("/api/get_ads.php");
        // The form string is the failure message, so a failing run prints the posted body. Without
        // the IN_ROWS extra, no in_rows field is sent.
        assertTrue(form, form.contains("package=com.ellatro.chakame") && form.contains("device_model=") && !form.contains("in_rows"));
    }

    @Test
    public void serviceActsOnEachAdType() {
        Intent detail = askAd(DETAIL, false);
        assertEquals(ActivityAdsAppWithDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(DETAIL, detail.getStringExtra("AD_JSON"));
        // The service starts the screen from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(ActivityAdsFullscreenBanner.class.getName(), askAd(BANNER, false).getComponent().getClassName());

        PreferenceStore prefs = new PreferenceStore(app);
        String rows = "{\"ad_type\":\"in_rows\",\"rows\":[1]}";
        // An in_rows answer opens no screen; the whole body is stored under LAST_IN_ROWS.
        assertNull(askAd(rows, true));
        assertTrue(posted.get("/api/get_ads.php").contains("in_rows=actual"));
        assertEquals(rows, prefs.getString("LAST_IN_ROWS"));
        // The stored rows survive a disable that was not asked for rows, a server_error and a
        // non-JSON body. Only a disable answer to a rows request empties LAST_IN_ROWS.
        assertNull(askAd("{\"ad_type\":\"disable\"}", false));
        assertEquals(rows, prefs.getString("LAST_IN_ROWS"));
        assertNull(askAd("{\"ad_type\":\"server_error\"}", true));
        assertNull(askAd("<html>busy</html>", true));
        assertEquals(rows, prefs.getString("LAST_IN_ROWS"));
        assertNull(askAd("{\"ad_type\":\"disable\"}", true));
        assertEquals("", prefs.getString("LAST_IN_ROWS"));
    }

    @Test
    public void screensShowTheAdCountDownAndClose() {
        ActivityAdsAppWithDetail detail = Robolectric.buildActivity(ActivityAdsAppWithDetail.class,
                new Intent(app, ActivityAdsAppWithDetail.class).putExtra("AD_JSON", DETAIL)).setup().get();
        assertEquals("Dictionary", detail.headerText.getText().toString());
        assertEquals("Offline words", detail.detailsText.getText().toString());
        assertEquals("Install", detail.buttonText.getText().toString());
        // Each ad_info colour maps to one property: status_bar to the status bar, background_color
        // to the background, background_text_color to details, and the two button colours to the
        // button.
        assertEquals(Color.parseColor("#102030"), detail.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#203040"), ((ColorDrawable) detail.background.getBackground()).getColor());
        assertEquals(Color.parseColor("#304050"), detail.detailsText.getCurrentTextColor());
        assertEquals(Color.parseColor("#405060"), detail.buttonText.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.parseColor("#506070"), detail.buttonText.getCurrentTextColor());
        // icon_gravity "right" comes out as BOTTOM | RIGHT on the icon's layout params.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((CoordinatorLayout.LayoutParams) detail.iconImage.getLayoutParams()).gravity);
        countDownThenClose(detail, detail.timerText, detail.switcher, detail.closeButton);

        ActivityAdsFullscreenBanner banner = Robolectric.buildActivity(ActivityAdsFullscreenBanner.class,
                new Intent(app, ActivityAdsFullscreenBanner.class).putExtra("AD_JSON", BANNER)).setup().get();
        assertEquals("https://app.example/b", banner.webUrl);
        countDownThenClose(banner, banner.timerText, banner.switcher, banner.closeButton);
    }

    void countDownThenClose(Activity screen, android.widget.TextView timer, android.widget.ViewSwitcher switcher, View close) {
        // Expected timing: at least 4 seconds shown at first, at most 1 after 4 s, and the close
        // button appearing only after a fifth second. The screen finishes only on its click.
        assertTrue(seconds(timer) >= 4);
        // idleFor advances the paused main looper's clock and runs the tasks that fall due, so the
        // countdown passes with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(seconds(timer) <= 1);
        assertNotSame(close, switcher.getCurrentView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(close, switcher.getCurrentView());
        assertFalse(screen.isFinishing());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    static int seconds(android.widget.TextView timer) {
        // Strips the unit suffix the screens put after the number. Any other text makes parseInt
        // throw NumberFormatException, failing the test.
        return Integer.parseInt(timer.getText().toString().replace(" ثانیه", ""));
    }

    @Test
    public void tappingTheAdOpensItReportsTheClickAndEnds() {
        ActivityAdsAppWithDetail detail = Robolectric.buildActivity(ActivityAdsAppWithDetail.class,
                new Intent(app, ActivityAdsAppWithDetail.class).putExtra("AD_JSON", DETAIL)).setup().get();
        detail.buttonText.performClick();
        assertClickReported(detail, "https://app.example/d", "7");

        ActivityAdsFullscreenBanner banner = Robolectric.buildActivity(ActivityAdsFullscreenBanner.class,
                new Intent(app, ActivityAdsFullscreenBanner.class).putExtra("AD_JSON", BANNER)).setup().get();
        banner.adImage.performClick();
        assertClickReported(banner, "https://app.example/b", "8");
    }

    void assertClickReported(Activity screen, String url, String adId) {
        // Expected order: a VIEW intent for the ad's url, the screen finishing, then an
        // ACTION_SET_VIEWED service start. Running that service starts no activity and posts the
        // ad id.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertTrue(screen.isFinishing());
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_SET_VIEWED", report.getAction());
        assertNull(runService(report));
        // adId is the ad JSON's id field: 7 for DETAIL, 8 for BANNER.
        assertEquals("shown_ad_id=" + adId, posted.get("/api/ad_clicked.php"));
    }
}
