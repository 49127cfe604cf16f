/*
 * Tests ActivityLessonsList under Robolectric: how each menu entry opens it for a level, how the
 * purchase flags stored through PreferenceStore lock or unlock rows, and what tapping a locked or
 * open row does, including the storage permission dialogs. list builds the activity and idles the
 * main looper so the rows are laid out. row, text and locked then read rows by adapter position.
 * tap sends real touch events and returns the activity the tap started, or null. clickDialog
 * presses the positive button of the newest dialog.
 */
package com.ellatro.chakame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import common.util.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonsListTest {
    // level 1, 2, 3 flags, the flag of all three (products 6/22), the conversation flag (20/21)
    static final String[] FLAGS = {"HF4dss$*I#2235", "ZXCGTRYUERGd#2237", "$@RFHNYTI$%#2236",
            "#$%GDGF^&#DDF@#3332", "#$D%GDGF^&#DF@#33H32"};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void hostProviders() {
        // Both libraries' providers are set up before each test, as they would be at app launch.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    ActivityLessonsList list(Intent intent) {
        ActivityLessonsList a = Robolectric.buildActivity(ActivityLessonsList.class, intent).setup().get();
        // Idling runs posted layout work, so view holders exist when tests ask for rows.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    Intent level(int level) {
        // Level 4 is the conversation section, as the first test's menu order shows.
        return new Intent(app, ActivityLessonsList.class).putExtra("ClickedLevel", level);
    }

    View row(Activity a, int pos) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(pos).itemView;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    boolean locked(Activity a, int pos) {
        // A row counts as locked only while its lock overlay is VISIBLE.
        return row(a, pos).findViewById(R.id.rl_lock).getVisibility() == View.VISIBLE;
    }

    /** The user's tap on a row: down and up on the list at the row's place. */
    Intent tap(Activity a, int pos) {
        View r = row(a, pos);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Clearing first means the returned intent can only come from this tap.
        shadowOf(a).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        // The touch lands 5 px inside the row's top-left corner. Down and up are 40 ms apart, well
        // under the long-press timeout, so the list sees a plain tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.getLeft() + 5, r.getTop() + 5, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.getLeft() + 5, r.getTop() + 5, 0));
        // This is null when the tap started no activity, for example when it showed a dialog or a
        // toast instead.
        return shadowOf(a).getNextStartedActivity();
    }

    Dialog clickDialog(String positiveText) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The test checks that the dialog is showing and has the expected positive text before
        // clicking it, then returns the dialog so the caller can check whether it closed.
        assertTrue(d.isShowing());
        assertEquals(positiveText, text(d.getWindow().getDecorView(), R.id.dialog_positive));
        d.findViewById(R.id.dialog_positive).performClick();
        return d;
    }

    @Test
    public void levelEntriesOpenTheirLessonLists() {
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Activity music = Robolectric.buildActivity(ActivityMusicSection.class).setup().get();
        int[] ids = {R.id.elementary, R.id.preintermediate, R.id.intermediate, R.id.conversation_section};
        String[] titles = {"موسیقی\u200cهای سطح یک", "موسیقی\u200cهای سطح دو", "موسیقی\u200cهای سطح سه", "بخش مکالمه"};
        String[] firsts = {"Good Morning", "At School", "Travelling", "At the Shop"};
        for (int l = 0; l < 4; l++) {
            // Levels 1 to 3 open from both the main and the music screens; the conversation
            // section opens only from the main screen.
            for (Activity menu : l < 3 ? new Activity[]{main, music} : new Activity[]{main}) {
                menu.findViewById(ids[l]).performClick();
                Intent i = shadowOf(menu).getNextStartedActivity();
                assertEquals(ActivityLessonsList.class.getName(), i.getComponent().getClassName());
                ActivityLessonsList a = list(i);
                assertEquals(titles[l], text(a, R.id.toolbar_title));
                assertEquals(4, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
                assertEquals(firsts[l], text(row(a, 0), R.id.movie));
                assertEquals("Ali Trio", text(row(a, 1), R.id.genre));
                // With no flags set, row 1 is open and row 3 is locked at every level.
                assertEquals(false, locked(a, 1));
                assertEquals(true, locked(a, 3));
            }
        }
    }

    @Test
    public void lockFollowsTheLevelFlags() {
        PreferenceStore pref = new PreferenceStore(app);
        // The level-4 list only hosts the checks; clickedLevel is changed directly for each case.
        ActivityLessonsList a = list(level(4));
        // rows: flag set; columns: levels 1..4 it opens
        boolean[][] opens = {{true, false, false, false}, {false, true, false, false},
                {false, false, true, false}, {true, true, true, false}, {false, false, false, true}};
        for (int f = 0; f < 5; f++) {
            // Exactly one flag is true in each round, so each row of opens shows what that flag
            // alone unlocks.
            for (String k : FLAGS) pref.putBoolean(k, k.equals(FLAGS[f]));
            for (int l = 1; l <= 4; l++) {
                a.clickedLevel = l;
                // The message names the flag and the level, so a failure shows which cell of the
                // table is wrong.
                assertEquals(FLAGS[f] + " level " + l, opens[f][l - 1], a.hasLevelPermission());
            }
        }
        // a pack bought while the list is open unlocks its rows on return
        for (String k : FLAGS) pref.putBoolean(k, false);
        // With every flag false, row 2 of level 3 starts locked. Setting FLAGS[2] and then pausing
        // and resuming must unlock it, so the flags are read again on resume.
        ActivityController<ActivityLessonsList> c = Robolectric.buildActivity(ActivityLessonsList.class, level(3)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked(c.get(), 2));
        pref.putBoolean(FLAGS[2], true);
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, locked(c.get(), 2));
    }

    @Test
    public void lockedRowOpensPurchaseListOnlineAndToastsOffline() {
        ActivityLessonsList a = list(level(1));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, tapping locked row 2 starts nothing and only shows a toast.
        assertNull(tap(a, 2));
        assertEquals("برای نمایش اطلاعات خرید، اینترنت وصل نیست!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once connected over Wi-Fi, a locked row opens the purchase list.
        assertEquals(ActivityPurchaseList.class.getName(), tap(a, 3).getComponent().getClassName());
    }

    @Test
    public void openRowAsksStoragePermissionsThenOpensTheLesson() {
        // FLAGS[1] unlocks level 2, as the table in the lock test shows.
        new PreferenceStore(app).putBoolean(FLAGS[1], true);
        ActivityLessonsList a = list(level(2));
        // Row 3 is open, but without storage permission the tap shows the permission dialog
        // instead of the lesson.
        assertNull(tap(a, 3));
        clickDialog("دادن دسترسی");
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Write permission is asked first, with request code 1.
        assertEquals(1, r.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        // an interrupted request answers with empty arrays and changes nothing
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        // refused for good: the settings dialog leads to the app's settings page
        a.onRequestPermissionsResult(1, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A final denial brings a settings dialog, and its positive button closes it and opens the
        // app's details page.
        assertEquals(false, clickDialog("رفتن به تنظیمات").isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(tap(a, 3));
        clickDialog("دادن دسترسی");
        r = shadowOf(a).getLastRequestedPermission();
        // With write granted, the next tap asks for read permission with request code 0.
        assertEquals(0, r.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent lesson = tap(a, 3);
        assertEquals(ActivityLessonViewpager.class.getName(), lesson.getComponent().getClassName());
        // Once both permissions are held, the lesson opens with the list's level and the tapped
        // position.
        assertEquals(2, lesson.getIntExtra("ClickedLevel", 0));
        assertEquals(3, lesson.getIntExtra("ClickedPosition", 0));
    }
}
