/*
 * Click handler for the purchase screen's error button; like the close button, it only calls
 * finishCanceled on the owning activity.
 */
package com.melledex.Purchase;

import android.view.View;

class ErrorButtonClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    ErrorButtonClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishCanceled();
    }
}
