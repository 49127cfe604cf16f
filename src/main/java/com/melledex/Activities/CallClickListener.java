/*
 * Click handler for the support screen's call button. It starts ACTION_DIAL with a tel: URI, which
 * opens a dialer with the number filled in but places no call.
 */
package com.melledex.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the support number (a placeholder).
 */
class CallClickListener implements View.OnClickListener {

    final ActivitySupport activity;

    CallClickListener(ActivitySupport activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000000")));
    }
}
