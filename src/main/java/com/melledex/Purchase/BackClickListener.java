/*
 * Handles the negative button of the close dialog: it dismisses the dialog so the user stays on
 * the payment page.
 */
package com.melledex.Purchase;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ActivityPurchaseWebview owner;

    BackClickListener(ActivityPurchaseWebview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.closeDialog.dismiss();
    }
}
