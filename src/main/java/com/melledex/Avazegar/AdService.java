/*
 * Background IntentService for the two ad actions; its worker thread handles queued intents one at
 * a time. ACTION_GET_AD fetches an ad through AdApiClient and acts on its "ad_type". It either
 * launches one of the two ad activities or updates the stored LAST_IN_ROWS value.
 * ACTION_SET_VIEWED sends a click report and is started through markAdViewed, which both ad click
 * listeners call.
 */
package com.melledex.Avazegar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import common.util.prefs.PreferenceStore;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService extends IntentService {


    /**
     * Queues a click report. The int id is converted to a string extra because reportAdClicked
     * sends it as a form value.
     */
    public static void markAdViewed(Context context, int ad_id) {

        Intent intent = new Intent(context, AdService.class);
        intent.setAction("ACTION_SET_VIEWED");
        intent.putExtra("INTENT_SHOWN_AD_ID", String.valueOf(ad_id));
        context.startService(intent);
    }


    public AdService() {
        // The string names the service's worker thread.
        super("AdService2");


    }


    /**
     * Network and JSON failures, including a response that lacks "ad_type", are printed and
     * otherwise ignored.
     */
    private void fetchAd(String packageName, String deviceModel, String androidApi,boolean inRows) {

        try {


            String result = AdApiClient.fetchAds(packageName, deviceModel, androidApi, inRows);

            String adType = new JSONObject(result).getString("ad_type");

            switch (adType) {
                case "app_with_detail":
                    openAppDetail(result);

                    break;

                case "banner_full_screen":
                    openFullscreenBanner(result);
                    break;

                // The raw response is stored whole under LAST_IN_ROWS, replacing any earlier
                // value.
                case "in_rows" :

                  PreferenceStore pref = new PreferenceStore(this) ;
                  pref.putString("LAST_IN_ROWS",result);

                    break;

                case "disable":
                    // The stored value is cleared only when this request asked for in-rows ads; a
                    // "disable" on an ordinary request leaves it untouched.
                    if (inRows){

                        PreferenceStore prefStore = new PreferenceStore(this) ;
                        prefStore.putString("LAST_IN_ROWS","");

                    }


                    break;

                // "server_error" and unrecognized types both do nothing.
                case "server_error":
                    break;


            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The server's reply is discarded. NullPointerException is caught alongside I/O errors, so a
     * failed report is only printed.
     */
    private void reportAdClicked(String ad_id) {

        try {

            AdApiClient.sendAdClick(ad_id);


        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }

    }


    void openAppDetail(String adJson) {
        Intent intent = new Intent(this, ActivityAdsAppWithDetail.class);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AD_JSON", adJson);
        startActivity(intent);
    }

    void openFullscreenBanner(String adJson) {
        Intent intent = new Intent(this, ActivityAdsFullscreenBanner.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AD_JSON", adJson);
        startActivity(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Extras absent from the intent reach fetchAd as null, or as false for IN_ROWS.
            // Intents with any other action are ignored.
            if ("ACTION_GET_AD".equals(action)) {
                final String packageName = intent.getStringExtra("INTENT_PACKAGE");
                final String deviceModel = intent.getStringExtra("INTENT_DEVICE_MODEL");
                final String androidApi = intent.getStringExtra("INTENT_ANDROID_API");
                final boolean inRows =  intent.getBooleanExtra("IN_ROWS",false);
                fetchAd(packageName, deviceModel, androidApi,inRows);
            } else if ("ACTION_SET_VIEWED".equals(action)) {
                reportAdClicked(intent.getStringExtra("INTENT_SHOWN_AD_ID"));
            }
        }
    }
}
