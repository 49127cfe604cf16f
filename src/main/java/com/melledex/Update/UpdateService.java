/*
 * Checks a server for a newer build and opens ActivityUpdate when one exists. onHandleIntent reads
 * the code name and version code sent by UpdateChecker and posts the code name through
 * fetchUpdateInfo. It parses the reply as a JSON array and uses only its first object. When that
 * object's version_code is higher than the current code, its fields are copied into the extras
 * ActivityUpdate reads. On an older or equal version, or on an error, no screen opens.
 */
package com.melledex.Update;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends IntentService {

    private OkHttpClient httpClient = new OkHttpClient();


    public UpdateService() {
        super("UpdateCheck");
    }

    // Posts the app code name to the update endpoint and returns the response body
    private String fetchUpdateInfo(String appCodeName) throws IOException {
        FormBody formBody = new FormBody.Builder().add("t",appCodeName).build();
        // The base address comes from the system property update.server, with the default shown as
        // the fallback, and the endpoint path is appended to it.
        Request request = new Request.Builder().url(System.getProperty("update.server", "https://www.appupdates.example") + "/developer/json_update.php").post(formBody).build();
        // The request runs synchronously, which IntentService permits because onHandleIntent runs
        // on a worker thread.
        return httpClient.newCall(request).execute().body().string();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try
        {
            String appCodeName = intent.getStringExtra("APP_CODE_NAME");
            // Defaults to -1 when the extra is missing, so any server version_code of 0 or more
            // counts as newer. With current 5, a server code of 6 opens the prompt and 5 does not.
            int currentVersionCode = intent.getIntExtra("CURRENT_VERSION_CODE",-1);
            String jsonResponse = this.fetchUpdateInfo(appCodeName);
            JSONArray jsonArray = new JSONArray(jsonResponse);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            if (currentVersionCode < jsonObject.getInt("version_code"))
            {
                Intent updateIntent = new Intent(this,ActivityUpdate.class);
                updateIntent.putExtra("INTENT_NEW_VERSION_NAME", jsonObject.getString("version_name"));
                updateIntent.putExtra("INTENT_UPDATE_DESC",jsonObject.getString("description"));
                updateIntent.putExtra("INTENT_UPDATE_DL_LINK",jsonObject.getString("download_link"));
                updateIntent.putExtra("INTENT_UPDATE_IS_FORCED",jsonObject.getInt("is_forced"));
                // Needed because this activity is started from a service context, which has no
                // task of its own.
                updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(updateIntent);
            }
        } catch (IOException | JSONException ex)
        {
            Log.e("update_service","Error in parsing JSON update : " + ex.getMessage());
            ex.printStackTrace();
        }
        this.stopSelf();
    }
}
