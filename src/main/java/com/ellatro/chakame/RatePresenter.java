/*
 * Decides on each show call whether to display a rate-this-app dialog, and opens a store page for
 * rating. show counts its calls in a stored preference and shows the dialog only at certain counts
 * while the clicked flag for this build's store is unset; otherwise it calls onRateDismissed at
 * once. onButtonsCreated gives the buttons listeners that read the dialog and callback fields, so
 * show must run first. openInBazaar falls back to openInGooglePlay, which falls back to a web
 * address.
 */
package com.ellatro.chakame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import common.util.AppUtils;

public class RatePresenter implements common.util.dialog.DialogHelper.DialogCallback {
    private final String googlePlayKey = "IS_GOOGLE_PLAY_CLICKED";
    private final String bazaarKey = "IS_BAZAAR_CLICKED";
    private final String starCounterKey = "STAR_COUNTER";
    boolean isBazaarBuild = false;
    common.util.prefs.PreferenceStore preferences;
    common.util.dialog.DialogHelper dialog;

    String title;
    private String bodyText;
    private String positiveText;
    private String negativeText;
    private int minShowCount;
    Activity activity;
    RateCallback callback;

    public interface RateCallback {
        void onRateDismissed();
    }

    public RatePresenter(RateCallback callback, int minShowCount, Activity activity, String title, String bodyText, String positiveText, String negativeText) {
        this.activity = activity;
        this.minShowCount = minShowCount;
        this.title = title;
        this.bodyText = bodyText;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.callback = callback;
    }

    final void openInBazaar() {
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        // The intent names its package, so only that app can handle it; without it,
        // ActivityNotFoundException sends the user to openInGooglePlay.
        intent.setData(Uri.parse("bazaar://details?id=" + AppUtils.getAppPackageName(activity)));
        intent.setPackage("com.farsitel.bazaar");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            openInGooglePlay();
        }
    }

    final void openInGooglePlay() {
        final Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName(activity));
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the history stack once the user leaves it; on LOLLIPOP
        // and later NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate document task.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK :
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        goToMarket.addFlags(flags);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market links; opens the same listing over http.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName(activity))));
        }
    }

    public void show() {
        dialog = new common.util.dialog.DialogHelper(this, activity, activity, title, bodyText, positiveText, negativeText, 1);
        preferences = new common.util.prefs.PreferenceStore(activity);

        final boolean isBazaarClicked = preferences.getBoolean(bazaarKey, false);
        final boolean isGoogleClicked = preferences.getBoolean(googlePlayKey, false);
        final int starCounter = preferences.getInt(starCounterKey);

        // The incremented count is saved before the test, which uses the old value: a stored 4
        // becomes 5 while the check sees 4.
        preferences.putInt(starCounterKey, starCounter + 1);

        try {
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            isBazaarBuild = AppUtils.isBazaarVersion(packageInfo);
            // All operands are plain booleans, so & and | give the same results as && and ||. With
            // minShowCount 3 the dialog opens at counts 3, 5, 10, 15 and so on; with minShowCount 7 at
            // 7, 10, 15.
            if ((!isBazaarClicked & isBazaarBuild) & (starCounter == minShowCount | ((starCounter >= minShowCount & starCounter % 5 == 0)))) {
                dialog.show();
            } else if ((!isGoogleClicked & !isBazaarBuild & (starCounter == minShowCount | ((starCounter >= minShowCount & starCounter % 5 == 0))))) {
                dialog.show();
            } else {
                callback.onRateDismissed();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to read the package info is treated like a dismissal.
            e.printStackTrace();
            callback.onRateDismissed();
        }
    }

    @Override
    public void onButtonsCreated(View positive, View negative, int code) {
        // Both listeners read this presenter's dialog and callback fields.
        positive.setOnClickListener(new RateNowClickListener(this));
        negative.setOnClickListener(new RateLaterClickListener(this));
    }
}
