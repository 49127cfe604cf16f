/*
 * Click handler for the support screen's email button. It builds a mailto: URI from
 * ActivitySupport.supportEmail and starts ACTION_SENDTO with it, so that mail apps handle the
 * intent.
 */
package com.melledex.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a mail app with a new mail to the support address.
 */
class EmailClickListener implements View.OnClickListener {

    final ActivitySupport activity;

    EmailClickListener(ActivitySupport activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.supportEmail)));
    }
}
