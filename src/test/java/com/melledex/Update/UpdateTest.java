/*
 * Tests the update check end to end. ActivityMain starts UpdateService; UpdateService posts the
 * app code to the server named by update.server and opens ActivityUpdate only for a newer version.
 * ActivityUpdate either holds or lets the user leave, and downloads the new APK through
 * FileDownloader. The MockWebServer rule starts the server before each test and stops it after.
 * Responses are queued with enqueue and served one per request, in order.
 */
package com.melledex.Update;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ellatro.chakame.ActivityMain;
import com.ellatro.chakame.StartApp;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public MockWebServer server = new MockWebServer();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        // The rule has already started the server when @Before methods run, so its host name and
        // port are valid here.
        System.setProperty("update.server", "http://" + server.getHostName() + ":" + server.getPort());
    }

    @Test
    public void mainStartsTheCheckOnlyWhenOnlineAndNotAStoreBuild() {
        StartApp.setUpHost();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // With no active network, building ActivityMain must start no check.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertNull(startedCheck());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(ActivityMain.class).setup();
        Intent check = startedCheck();
        // "6" and 105 are what ActivityMain sends as the app code and the current version code.
        assertEquals("6", check.getStringExtra("APP_CODE_NAME"));
        assertEquals(105, check.getIntExtra("CURRENT_VERSION_CODE", 0));
        // Edits the version name in the package manager's own record, so the next ActivityMain
        // reads "1.0.5-bazaar".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.5-bazaar";
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertNull(startedCheck()); // a store build leaves updates to the store
    }

    /**
     * Pops service starts until one targets UpdateService and throws the others away; returns null
     * once the queue is empty.
     */
    Intent startedCheck() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(UpdateService.class.getName())) return i;
        }
        return null;
    }

    /**
     * One release as a JSON array; only the version code varies, and it is always forced.
     */
    static String record(int versionCode) {
        return "[{\"version_code\":" + versionCode + ",\"version_name\":\"1.0.6\",\"description\":\"new\","
                + "\"download_link\":\"http://dl.example/c.apk\",\"is_forced\":1}]";
    }

    void check() {
        Intent intent = new Intent(app, UpdateService.class).putExtra("APP_CODE_NAME", "6").putExtra("CURRENT_VERSION_CODE", 105);
        // onHandleIntent runs directly on the test thread after create, so the request and any
        // activity start are done when check returns.
        Robolectric.buildService(UpdateService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        server.enqueue(new MockResponse().setBody(record(106)));
        check();
        // The app code goes in the form field t.
        assertEquals("t=6", server.takeRequest().getBody().readUtf8());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityUpdate.class.getName(), open.getComponent().getClassName());
        assertEquals("1.0.6", open.getStringExtra("INTENT_NEW_VERSION_NAME"));
        assertEquals("new", open.getStringExtra("INTENT_UPDATE_DESC"));
        assertEquals("http://dl.example/c.apk", open.getStringExtra("INTENT_UPDATE_DL_LINK"));
        assertEquals(1, open.getIntExtra("INTENT_UPDATE_IS_FORCED", 0));
    }

    @Test
    public void sameVersionEmptyAnswerOrFailureOpenNothing() {
        // Four answers that must open nothing: code 105, which is not above the current 105; an
        // empty array; an empty body; and HTTP 500. Each check takes exactly one queued response.
        for (MockResponse answer : new MockResponse[]{new MockResponse().setBody(record(105)),
                new MockResponse().setBody("[]"), new MockResponse().setBody(""), new MockResponse().setResponseCode(500)}) {
            server.enqueue(answer);
            check();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    ActivityUpdate update(int forced, String link) {
        Intent intent = new Intent(app, ActivityUpdate.class).putExtra("INTENT_NEW_VERSION_NAME", "1.0.6")
                .putExtra("INTENT_UPDATE_DESC", "new").putExtra("INTENT_UPDATE_DL_LINK", link).putExtra("INTENT_UPDATE_IS_FORCED", forced);
        return Robolectric.buildActivity(ActivityUpdate.class, intent).setup().get();
    }

    static MotionEvent outside() {
        // ACTION_OUTSIDE stands for a touch outside the activity's window.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
    }

    @Test
    public void forcedUpdateCannotBeLeft() {
        ActivityUpdate screen = update(1, "");
        assertEquals("new", screen.descriptionView.getText().toString());
        assertEquals(View.GONE, screen.negativeButton.getVisibility());
        // Forced: back and an outside touch are both ignored, and the close button is hidden.
        screen.onBackPressed();
        screen.onTouchEvent(outside());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void optionalUpdateEndsOnCloseOrTouchOutside() {
        ActivityUpdate screen = update(0, "");
        // Optional: back is still ignored; the close button or an outside touch finishes the
        // screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.negativeButton.performClick();
        assertTrue(screen.isFinishing());
        screen = update(0, "");
        screen.onTouchEvent(outside());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void positiveButtonDownloadsAndOpensTheNewVersion() throws Exception {
        // The host's part: free space, and FileDownloader's service bound in this process.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        FileDownloader.setup(app);
        // Binding to SeparateProcessService returns that service's binder directly, so
        // FileDownloader talks to it inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // One process here: the service took FileDownloader's message flow, so give it back to the app side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // FileDownloader's trial connection asks for the first byte, as a server with ranges answers it
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-0/300000").setBody("x"));
        // 300,000 zero bytes at 30,000 bytes per 100 ms take about one second, so progress updates
        // reach the screen before the download completes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[300_000])).throttleBody(30_000, 100, TimeUnit.MILLISECONDS));
        ActivityUpdate screen = update(0, server.url("/c.apk").toString());
        screen.positiveButton.performClick();
        // Child 1 of the switcher is the progress view.
        assertEquals(1, screen.viewSwitcher.getDisplayedChild());
        Intent open = null;
        // Bounded to 30 s of real time. Each pass sleeps 50 ms for the download threads and runs
        // 50 ms of main-looper tasks, so progress and completion callbacks reach the screen. If
        // nothing starts in time, open stays null and the next line throws.
        for (long end = System.currentTimeMillis() + 30_000; open == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            open = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened file holds the whole 300,000-byte body.
        assertEquals(300_000, new File(open.getData().getPath()).length());
        assertTrue(screen.progressBar.getProgress() > 0);
        // The percent text is the bar's progress followed by "%", for example 42 becomes "42%".
        assertEquals(screen.progressBar.getProgress() + "%", screen.percentView.getText().toString());
        // Later tests in this sandbox must not meet this service.
        FileDownloader.getImpl().unBindService();
    }
}
