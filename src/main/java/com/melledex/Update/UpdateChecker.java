/*
 * Starts an update check by sending the app code name and current version code to UpdateService.
 * When AppUtils.isOnline returns false, startUpdateCheck does nothing and schedules no retry.
 */
package com.melledex.Update;

import android.content.Context;
import android.content.Intent;

import common.util.AppUtils;

public class UpdateChecker {

    private Context context;
    private String appCode;
    private int versionCode;

    public UpdateChecker(String appCode,int versionCode,Context context)
    {
        this.appCode = appCode;
        this.versionCode = versionCode;
        this.context = context;
    }

    public void startUpdateCheck()
    {
        if (AppUtils.isOnline(context))
        {
            Intent updateIntent = new Intent(context,UpdateService.class);
            // These extra keys must match the ones UpdateService reads in onHandleIntent.
            updateIntent.putExtra("APP_CODE_NAME",appCode);
            updateIntent.putExtra("CURRENT_VERSION_CODE",versionCode);
            context.startService(updateIntent);
        }
    }

}
