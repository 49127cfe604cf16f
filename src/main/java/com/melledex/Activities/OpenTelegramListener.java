/*
 * Click handler for the supportTelegram row. It reads activity.supportTelegram at click time and
 * opens it through AppUtils.openUrl.
 */
package com.melledex.Activities;

import android.view.View;

import common.util.AppUtils;

class OpenTelegramListener implements View.OnClickListener {

    final ActivitySupport activity;

    OpenTelegramListener(ActivitySupport activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(activity,activity.supportTelegram);
        }
}
