/*
 * Tests the main screen's navigation drawer entries and the rating dialog shown on back press,
 * under Robolectric. Each test starts from MainScreenTest.startMain with the app's record of
 * started activities cleared. open drives the drawer animation by hand, choose picks a menu item
 * and returns the activity it started, and back stores a star count, presses back and returns the
 * new dialog, if any. prefs sets the stored values the rating rule is expected to read.
 */
package com.ellatro.chakame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.melledex.Activities.ActivitySupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.util.prefs.PreferenceStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    Application app = RuntimeEnvironment.getApplication();
    PreferenceStore prefs = new PreferenceStore(app);
    ActivityMain main;
    DrawerLayout drawer;

    @Before
    public void setUp() {
        main = MainScreenTest.startMain();
        drawer = main.findViewById(R.id.drawer_layout);
        // Clearing here means next() returns only activities started by the test's own steps.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the drawer's slide to its end, as the frames a device draws would. */
    void open(boolean open) {
        // With false it does not close the drawer; it only runs frames for a close the code under
        // test has already begun.
        if (open) drawer.openDrawer(GravityCompat.START);
        // 50 steps of 20 ms give one second of looper time. Calling computeScroll each step moves
        // the drawer's slide forward, as drawing would.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

    Intent choose(int item) {
        open(true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        open(false);
        // This returns null when the item started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void supportDialsMailsOpensTelegramAndCloses() {
        Activity support = Robolectric.buildActivity(ActivitySupport.class, choose(R.id.nav_support)).setup().get();
        support.findViewById(R.id.row_call).performClick();
        // Call, email and the group row each start one outside intent, checked by its action or
        // data.
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        support.findViewById(R.id.row_email).performClick();
        assertEquals("mailto:support@mail.example", next().getDataString());
        support.findViewById(R.id.row_telegram).performClick();
        assertEquals("https://t.me/example_group", next().getDataString());
        support.findViewById(R.id.support_close).performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void faqShowsTheQuestions() {
        Activity faq = Robolectric.buildActivity(ActivityFAQ.class, choose(R.id.nav_faq)).setup().get();
        assertTrue(((TextView) faq.findViewById(R.id.faq_text)).getText().toString().contains("پشتیبانی"));
    }

    @Test
    public void otherAppsOpensTheDeveloperPageOnlyOnline() {
        // Online, the entry opens the developer page. Offline it starts nothing and shows a toast.
        assertTrue(choose(R.id.nav_another_apps).getDataString().startsWith("https://play.google.com/store/apps/developer"));
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(choose(R.id.nav_another_apps));
        assertEquals("برای نمایش اطلاعات اینترنت وصل نیست!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheAppText() {
        // The share entry starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = choose(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.ellatro.chakame"));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        // With the drawer open, back only closes the drawer and the activity keeps running.
        open(true);
        main.onBackPressed();
        open(false);
        assertFalse(main.isFinishing());
    }

    Dialog back(int counter) {
        prefs.putInt("STAR_COUNTER", counter);
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null-safe. If no dialog was ever shown, before and dialog are both null, so the
        // comparison fails and isShowing is never called.
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void ratingPositiveSetsTheStoreFlagAndOpensTheStore() {
        // A stored count of 4 brings the rating dialog.
        Dialog dialog = back(4);
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        // The positive button dismisses the dialog, sets the rated flag and opens the store page
        // without finishing the activity.
        assertTrue(prefs.getBoolean("IS_GOOGLE_PLAY_CLICKED", false));
        assertEquals("market://details?id=com.ellatro.chakame", next().getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void ratingNegativeDismissesAndFinishes() {
        Dialog dialog = back(4);
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ruleShowsTheDialogAtTheFourthAndEveryFifthCount() {
        // Counts 5 and 10 each bring a new dialog. Count 6 brings none, so that back press
        // finishes the activity.
        assertNotNull(back(5));
        assertNotNull(back(10));
        assertNull(back(6));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRatedStoreIsNotAskedAgain() {
        // Once the rated flag is set, a count of 4 asks nothing and back finishes.
        prefs.putBoolean("IS_GOOGLE_PLAY_CLICKED", true);
        assertNull(back(4));
        assertTrue(main.isFinishing());
    }

    @Test
    public void storeBuildAsksForBazaarUntilRatedThere() {
        // A version name with this suffix makes the positive button set IS_BAZAAR_CLICKED and send
        // the intent to that store's package instead. After that, count 5 asks nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.5-bazaar";
        back(4).findViewById(R.id.dialog_positive).performClick();
        assertTrue(prefs.getBoolean("IS_BAZAAR_CLICKED", false));
        assertEquals("com.farsitel.bazaar", next().getPackage());
        assertNull(back(5));
        assertTrue(main.isFinishing());
    }
}
