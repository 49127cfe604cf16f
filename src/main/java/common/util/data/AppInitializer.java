/*
 * Called with any Activity, it hands FileDownloader the application context and then starts
 * AdService with the ACTION_GET_AD action and three extras taken from AppUtils: the app's package
 * name, the device model and the Android API level. Both steps run on every call; nothing records
 * that they have already run.
 */
package common.util.data;

import android.app.Activity;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.melledex.Avazegar.AdService;

import common.util.AppUtils;

/**
 * The app-wide start: sets up the downloader and asks the ad server for an ad.
 */
public class AppInitializer {

    public static void initialize(Activity activity) {
        FileDownloader.setup(activity.getApplicationContext());
        Intent intent = new Intent(activity, AdService.class);
        intent.setAction("ACTION_GET_AD");
        intent.putExtra("INTENT_PACKAGE", AppUtils.getAppPackageName(activity));
        intent.putExtra("INTENT_DEVICE_MODEL", AppUtils.getDeviceModel());
        intent.putExtra("INTENT_ANDROID_API", AppUtils.getAndroidApi());
        activity.startService(intent);
    }
}
