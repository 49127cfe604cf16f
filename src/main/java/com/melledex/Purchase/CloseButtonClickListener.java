/*
 * Click handler that ends the purchase login screen by calling finishCanceled on its owner, the
 * same call the error button makes.
 */
package com.melledex.Purchase;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    CloseButtonClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishCanceled();
    }
}
