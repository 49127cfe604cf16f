/*
 * Sets up the home screen. onCreate forces right-to-left layout on API 17 and up, subscribes to a
 * messaging topic and prepares the lyric database. It then binds the views, attaches one click
 * listener per section and wires the navigation drawer. bindViews must run before
 * setClickListeners and the drawer toggle, since both use the fields and toolbar it sets. Back
 * presses close an open drawer first; otherwise a rating prompt is shown, and the activity
 * finishes only through onRateDismissed. An update check starts at the end of onCreate unless
 * isBazaarVersion reports true for the package info.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.melledex.Activities.ActivitySupport;
import com.melledex.Update.UpdateChecker;
import com.melledex.Views.AATextView;
import com.google.firebase.messaging.FirebaseMessaging;
import common.util.AppUtils;
import common.util.dialog.DialogHelper;
import common.util.data.AppInitializer;

/**
 * Main screen: level menu, navigation drawer, rating dialog on exit and update check.
 */

public class ActivityMain extends AppCompatActivity implements DialogHelper.DialogCallback, NavigationView.OnNavigationItemSelectedListener, RatePresenter.RateCallback {
    AATextView elementaryText;
    AATextView preintermediateText;
    AATextView intermediateText;
    AATextView conversationText;
    AATextView musicText;
    DialogHelper purchaseDialog;
    Intent intent;
    Toolbar toolbar;
    NavigationView navigationView;


    /**
     * Each section view gets its own listener holding this activity; the fields are null until
     * bindViews has run.
     */
    private void setClickListeners() {
        elementaryText.setOnClickListener(new OpenLevelOneClickListener(this));
        preintermediateText.setOnClickListener(new OpenLevelTwoClickListener(this));
        intermediateText.setOnClickListener(new OpenLevelThreeClickListener(this));
        conversationText.setOnClickListener(new ConversationClickListener(this));
        musicText.setOnClickListener(new PlayerOpenClickListener(this));
    }

    private void bindViews() {
        elementaryText = findViewById(R.id.elementary);
        preintermediateText = findViewById(R.id.preintermediate);
        intermediateText = findViewById(R.id.intermediate);
        conversationText = findViewById(R.id.conversation_section);
        musicText = findViewById(R.id.music_section_text);
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar needs the toolbar found just above, and the ActionBarDrawerToggle in
        // onCreate uses the same field.
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.nav_view);

    }

    private void openDeveloperPage() {
        // When offline, a toast is shown instead of opening the store page.
        if (AppUtils.isOnline(getApplicationContext())) {
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(intent);
        } else {
            AppUtils.showToast("برای نمایش اطلاعات اینترنت وصل نیست!", this);
        }
    }


    @Override
    public void onButtonsCreated(View primaryView, View secondaryView, int code) {
        // purchaseDialog, created with code 1, is the only dialog in this activity, so both of its
        // buttons are wired here with that code.
        primaryView.setOnClickListener(new PermissionClickListener(this, code));
        secondaryView.setOnClickListener(new PermissionCancelClickListener(this, code));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the shopping item checks connectivity before starting its screen; the FAQ item
        // starts its screen directly.
        if (id == R.id.nav_shopping) {
            if (!AppUtils.isOnline(getApplication())) {
                AppUtils.showToast("برای نمایش اطلاعات اینترنت وصل نیست!", this);
            } else {
                intent = new Intent(this, ActivityPurchaseList.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_support) {
            ActivitySupport.start(this, "support@mail.example", "https://t.me/example_group");

        } else if (id == R.id.nav_faq) {
            intent = new Intent(this, ActivityFAQ.class);
            startActivity(intent);
        } else if (id == R.id.nav_another_apps) {
            openDeveloperPage();
        } else if (id == R.id.nav_share) {
            shareApp();
        }
        // The drawer is closed after every selection, including ids not matched above, and
        // returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRateDismissed() {
        // Finishing here is the exit path from onBackPressed once the rating prompt is dismissed.
        finish();
    }

    void initDatabase() {

        LyricDatabase databaseHelper = new LyricDatabase(this);
        // Only prepareDatabase is called; the helper is not opened here, whereas
        // ActivityLessonsList prepares and opens its own instance.
        databaseHelper.prepareDatabase();
    }

    public void shareApp() {
        // Any exception from building or starting the chooser is caught and ignored, so a failed
        // share shows no message.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sharedSubject = "یادگیری زبان با سبکی دلنشین";
            String sharedBody = "\n" + "می خواهم این نرم افزار یادگیری زبان انگلیسی را به شما پیشنهاد بدهم"
                    + "\n\n" + "https://play.google.com/store/apps/details?id=com.ellatro.chakame";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharedSubject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharedBody);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // An open drawer takes the back press first; only a closed drawer leads to the rating
        // prompt, whose dismissal calls onRateDismissed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            new RatePresenter(this, 4, this, "دادن پنج ستاره", "آیا پنج ستاره میدهید ؟", "دادن", "ندادن").show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists from API 17, hence the version guard; older devices keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        FirebaseMessaging.getInstance().subscribeToTopic("chakame_google_play");
        setContentView(R.layout.activity_main);
        // The database is prepared before the listeners that open other screens are attached.
        initDatabase();
        bindViews();
        setClickListeners();
        AppInitializer.initialize(this);

        purchaseDialog = new DialogHelper(this, this, this, "دسترسی خرید", "برای خرید نیاز به دسترسی خواندن وضعیت دستگاه می باشد", "دادن دسترسی", "بیخیال", 1);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);


        // If the package lookup throws, isBazaarBuild stays false and the update check still runs.
        boolean isBazaarBuild = false;
        // getPackageInfo on this app's own package name is the call that can throw
        // NameNotFoundException here.
        try {
            isBazaarBuild = AppUtils.isBazaarVersion(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The update check starts only when isBazaarVersion returned false or could not be called.
        if (isBazaarBuild == false) {
            new UpdateChecker("6", 105, this).startUpdateCheck();
        }

    }
}
