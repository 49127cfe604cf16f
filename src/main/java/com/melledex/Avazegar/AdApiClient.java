/*
 * Static helpers that build OkHttp form POSTs to the ad server and pick a density asset folder.
 * The server base comes from the "ad.server" system property, with a built-in default. Both
 * network calls block on execute() and return the raw response body text, so callers must be off
 * the main thread; in this code that caller is AdService's worker thread.
 */
package com.melledex.Avazegar;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.Locale;

public class AdApiClient {


    /**
     * Uses exact double comparisons. Any density not exactly 0.75, 1.0, 1.5 or 2.0 maps to
     * "/xxhdpi/": 3.0 does, and so does an in-between value such as 1.3. Both 0.75 and 1.0 share
     * "/mdpi/".
     */
    public static String getDensityFolder(Context context) {
        double density = context.getResources().getDisplayMetrics().density;


        if (density == 0.75) {
            return "/mdpi/";
        } else if (density == 1.0)
            return "/mdpi/";
        else if (density == 1.5)
            return "/hdpi/";
        else if (density == 2.0)
            return "/xhdpi/";
        else
            return "/xxhdpi/";
    }


    /**
     * Posts the id as "shown_ad_id" to ad_clicked.php and returns the body text. A new
     * OkHttpClient is created for each call.
     */
    public static String sendAdClick(String ad_id) throws IOException {

        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("shown_ad_id", ad_id);
        FormBody formBody = formBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(System.getProperty("ad.server", "http://www.adserver.example") + "/api/ad_clicked.php");
        builder.post(formBody);
        return httpClient.newCall(builder.build()).execute().body().string();
    }


    /**
     * Posts device and app details to get_ads.php and returns the raw JSON text, which AdService
     * parses.
     */
    public static String fetchAds(String packageName, String deviceModel, String androidApi, boolean inRows) throws IOException {


        OkHttpClient httpClient = new OkHttpClient();

        FormBody.Builder formBuilder;

        if (inRows) {
            // in_rows is sent with the value "actual" only when inRows is true; otherwise the
            // field is omitted entirely.
            formBuilder = new FormBody.Builder().add("package", packageName).add("android_api", androidApi).add("in_rows", "actual");
        }else {
            formBuilder = new FormBody.Builder().add("package", packageName).add("android_api", androidApi);

        }

        formBuilder.add("device_model", deviceModel);
        // Sends the default locale's language code, for example "en".
        formBuilder.add("lan", Locale.getDefault().getLanguage());


        FormBody formBody = formBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url(System.getProperty("ad.server", "http://www.adserver.example") + "/api/get_ads.php");
        builder.post(formBody);
        return httpClient.newCall(builder.build()).execute().body().string();
    }


}
