/*
 * Handles the confirm button: it hands the click to ActivityPurchaseLogin.onConfirmClicked, the
 * same path the keyboard Done action takes.
 */
package com.melledex.Purchase;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    SubmitClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onConfirmClicked();
    }
}
