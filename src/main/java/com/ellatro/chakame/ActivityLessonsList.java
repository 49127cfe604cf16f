/*
 * Shows the lessons of one level in a grid. onCreate reads the level number from the intent extras
 * and derives the database column names and toolbar title from it. It then builds the adapter with
 * the current access state and fills the shared lessons list through loadLessons. Access comes
 * from stored boolean flags in hasLevelPermission, and onResume re-runs that check so a grant made
 * elsewhere unlocks items when the user returns. Taps reach the list through
 * RecyclerItemClickListener, and the three permission dialogs share one DialogCallback, told apart
 * by their codes.
 */
package com.ellatro.chakame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellatro.chakame.lessons.Lesson;
import com.ellatro.chakame.lessons.LessonAdapter;
import com.ellatro.chakame.utils.GridSpacingItemDecoration;
import com.melledex.Views.AATextView;
import common.util.dialog.DialogHelper;
import common.util.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the lessons of the clicked level.
 */
public class ActivityLessonsList extends AppCompatActivity implements DialogHelper.DialogCallback {
    private RecyclerView recyclerView;
    private LessonAdapter adapter;
    /**
     * Passed to the adapter in onCreate and filled later by loadLessons, which then notifies the
     * adapter of the change.
     */
    private List<Lesson> lessons = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    AATextView toolbarTitle;
    DialogHelper writePermissionDialog;
    DialogHelper settingsPermissionDialog;
    DialogHelper readPermissionDialog;
    String photoName;
    String levelName;
    String singerName;
    Lesson currentLesson;
    /**
     * Level number from the ClickedLevel extra; it stays 0 when the intent has no extras, which
     * leads to the conversation title and column names ending in 0.
     */
    int clickedLevel;
    int clickedPosition;
    File chakameDirectory;
    String title;

    /**
     * Scales by the system display density and truncates toward zero; for example 14 dp at a
     * density of 2.625 gives 36.75, returned as 36.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    @Override
    public void onButtonsCreated(View primaryView, View secondaryView, int dialogCode) {
        // The dialog code (0 read, 1 write, 2 settings, as created in onCreate) goes with each
        // listener, so one pair of listener classes serves all three dialogs.
        primaryView.setOnClickListener(new PermissionRequestClickListener(this, dialogCode));
        secondaryView.setOnClickListener(new PermissionDismissClickListener(this, dialogCode));
    }

    /**
     * The level argument is never read. Column names come from levelName, singerName and photoName,
     * so this must run after onCreate sets them. Each call appends to lessons without clearing it
     * first.
     */
    public void loadLessons(String level) {
        LyricDatabase myDbHelper = new LyricDatabase(this);
        myDbHelper.prepareDatabase();
        myDbHelper.openDatabase();

        Cursor result = myDbHelper.getLevelCursor(levelName, singerName, photoName);
        // The cursor is moved to the first row before the loop so the first getString reads row
        // one; the loop then runs getCount times, advancing after each row, and adds nothing for
        // an empty cursor.
        result.moveToFirst();
        for (int i = 0; i < result.getCount(); i++) {
            currentLesson = new Lesson();
            // Column indexes are looked up by the names built in onCreate, so for level 2 the
            // columns read are Level2, singler2 and photo2.
            currentLesson.setTitle(result.getString(result.getColumnIndex(levelName)));
            currentLesson.setSinger(result.getString(result.getColumnIndex(singerName)));
            currentLesson.setImageName(result.getString(result.getColumnIndex(photoName)));
            lessons.add(currentLesson);
            result.moveToNext();


        }
        result.close();
        myDbHelper.close();
        // The adapter was assigned in onCreate before loadLessons is called there, so it is set
        // when this runs.
        adapter.notifyDataSetChanged();
    }

    boolean hasAccess() {
        return hasLevelPermission();
    }

    /**
     * Reads five stored flags, each false when absent. Levels 1 to 3 are open when their own flag
     * or the fourth flag is set, and level 4 needs the fifth flag alone. For example clickedLevel
     * 2 with only the fourth flag true returns true, while clickedLevel 4 with that same flag
     * returns false. Any other level, 0 included, returns false.
     */
    boolean hasLevelPermission() {

        PreferenceStore pref = new PreferenceStore(this);
        boolean levelOneStatus = pref.getBoolean("HF4dss$*I#2235", false);
        boolean levelTwoStatus = pref.getBoolean("ZXCGTRYUERGd#2237", false);
        boolean levelThreeStatus = pref.getBoolean("$@RFHNYTI$%#2236", false);
        boolean levelFourStatus = pref.getBoolean("#$%GDGF^&#DDF@#3332", false);
        boolean allStatus = pref.getBoolean("#$D%GDGF^&#DF@#33H32", false);
        // Each test is (own flag | shared flag) & (level match); the non-short-circuit operators
        // evaluate both sides, which does not change the result.
        if ((levelOneStatus | levelFourStatus) & clickedLevel == 1) return true;
        if ((levelTwoStatus | levelFourStatus) & clickedLevel == 2) return true;
        if ((levelThreeStatus | levelFourStatus) & clickedLevel == 3) return true;
        if (allStatus & clickedLevel == 4) return true;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons_list);

        toolbarTitle = findViewById(R.id.toolbar_title);
        readPermissionDialog = new DialogHelper(this, this, this, "دسترسی کارت حافظه", "برای دانلود و پخش فایل های صوتی نیاز به دسترسی کارت حافظه می باشد.",
                "دادن دسترسی", "بیخیال", 0);

        writePermissionDialog = new DialogHelper(this, this, this, "دسترسی کارت حافظه", "برای دانلود و پخش فایل های صوتی نیاز به دسترسی کارت حافظه می باشد.",
                "دادن دسترسی", "بیخیال", 1);
        settingsPermissionDialog = new DialogHelper(this, this, this, "دسترسی کارت حافظه", "شما قبلا تقاضای دسترسی را رد کرده\u200cاید. برای دانلود و پخش فایل\u200cهای صوتی باید در بخش تنظیمات، در قسمت دسترسی\u200cها (Permissions)، دسترسی کارت حافظه را بدهید.",
                "رفتن به تنظیمات", "بیخیال", 2);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            clickedLevel = b.getInt("ClickedLevel");
        }
        // Levels 1 to 3 get their own titles and every other value, 4 or 0 included, falls to the
        // conversation title.
        if (clickedLevel == 1) title = "موسیقی\u200cهای سطح یک";
        else if (clickedLevel == 2) title = "موسیقی\u200cهای سطح دو";
        else if (clickedLevel == 3) title = "موسیقی\u200cهای سطح سه";
        else title = "بخش مکالمه";

        toolbarTitle.setText(title);
        // These three names are the database column names loadLessons reads, so they must be set
        // before it runs.
        photoName = "photo" + String.valueOf(clickedLevel);
        levelName = "Level" + String.valueOf(clickedLevel);
        singerName = "singler" + String.valueOf(clickedLevel);
        chakameDirectory = new File(Environment.getExternalStorageDirectory() + "/chakame");
        gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.col));

        recyclerView = findViewById(R.id.recycler_view);
        // hasAccess is evaluated once here; onResume refreshes the adapter later through
        // setShowAllItems.
        adapter = new LessonAdapter(lessons, this, hasAccess());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration uses the same R.integer.col span count as the layout manager so the
        // spacing matches the column count.
        int spanCount = getResources().getInteger(R.integer.col);
        int spacing = dpToPx(14);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));

        // The application context backs the gesture detector, while LessonItemClickListener
        // receives the activity itself.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new LessonItemClickListener(this)));


        loadLessons("Level1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only for home.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runtime permission results apply from API 23 upward, matching this check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A cancelled request delivers empty arrays.
            if (requestCode == 1 && grantResults.length > 0) {
                // Only the first permission of the request is examined.
                String permission = permissions[0];
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {
                        // the request can no longer be shown, so point the user to the app settings
                        settingsPermissionDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This path only ever passes true to setShowAllItems, so items are switched to shown here
        // but never back to hidden.
        if (adapter != null && hasAccess()) {
            adapter.setShowAllItems(hasAccess());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns RecyclerView touches into item callbacks: the gesture detector decides whether a touch
     * counts, and only then is the child under the touch point reported.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private ItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ItemClickListener listener) {

            this.listener = listener;

            // The detector's gesture listener receives this object, the recycler view and the item
            // listener.
            gestureDetector = new GestureDetector(context, new LessonsLongPressListener(this, recyclerView, listener));

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            // The null checks run first, so the detector is fed only events that land on a child,
            // and its result decides whether a click is reported.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the child is
                // no longer bound to an adapter item.
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));

            }
            // Returning false leaves the touch stream with the RecyclerView and its children, so
            // scrolling still works and onTouchEvent below is not called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }

    /**
     * Implemented by the LessonItemClickListener passed in from onCreate; position is the adapter
     * position of the touched child.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
