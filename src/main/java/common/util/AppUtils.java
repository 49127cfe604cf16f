/*
 * Stateless static helpers: every method takes the Context or Activity it needs. Only
 * startServerPurchase and logout touch stored values, and each does so through a new
 * PreferenceStore created on that call.
 */
package common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melledex.Purchase.ActivityPurchaseLogin;

import java.text.DecimalFormat;

import common.util.prefs.PreferenceStore;

/**
 * App-wide helpers: connectivity, messages, permissions, device and build facts, number formats,
 * the keyboard, and the purchase server's entry points.
 */
public class AppUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that counts as offline, the same as having no
        // active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(String text, Activity activity) {
        // The snackbar anchors on android.R.id.content, the root of any activity's content, so it
        // works without knowing the screen's layout.
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(String text, Context context, Activity activity) {
        showMessage(text, activity);
    }

    public static void showAlert(String text, Activity activity) {
        // A null listener on the positive button means the button only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("باشه", null).show();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The single permission is wrapped in an array, and the result comes back to the
        // activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity Context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A store (Bazaar) build carries "bazaar" in its version name.
     */
    public static boolean isBazaarVersion(PackageInfo packageInfo) {
        // For example, a version name of 2.1-Bazaar matches after lowercasing, and a null
        // versionName returns false instead of throwing.
        return packageInfo.versionName != null && packageInfo.versionName.toLowerCase().contains("bazaar");
    }

    public static String formatNumber(long number) {
        // Groups digits by thousands, so 1234567 gives 1,234,567; the separator comes from the
        // default locale.
        return new DecimalFormat("#,###").format(number);
    }

    public static long parseNumber(String text) {
        // Every non-digit is dropped, so 1,234 x gives 1234 and a minus sign is lost. Text with no
        // digits gives 0, and a digit run beyond Long.MAX_VALUE makes Long.parseLong throw
        // NumberFormatException.
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works here, since only its window token is used.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestProducts(Activity activity) {
        ActivityPurchaseLogin.launchPurchaseLogin(activity);
    }

    /**
     * The purchase carries the messaging token that FirebaseMessage stored as its identifier.
     */
    public static void startServerPurchase(Activity activity, String productId, String apiKey) {
        String identifier = new PreferenceStore(activity).getString("FGFMJGY55424", "");
        ActivityPurchaseLogin.launchPurchaseLoginWithInfo(activity, productId, identifier, true);
    }

    /**
     * Forgets the login and the five level flags, so bought packs read as unbought.
     */
    public static void logout(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        store.putString("PURCHASE_TOKEN_LOGIN", null);
        store.putString("PURCHASE_MOBILE_NUMBER", null);
        // These five keys must be the same literals the level checks read; any key left out of
        // this list stays set after logout.
        for (String key : new String[]{"HF4dss$*I#2235", "ZXCGTRYUERGd#2237", "$@RFHNYTI$%#2236",
                "#$%GDGF^&#DDF@#3332", "#$D%GDGF^&#DF@#33H32"}) {
            store.putBoolean(key, false);
        }
    }
}
