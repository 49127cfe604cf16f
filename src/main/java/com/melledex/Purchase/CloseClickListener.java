/*
 * Handles the positive button of the close dialog: it ends the payment screen with a null
 * transaction id and a user-finished result.
 */
package com.melledex.Purchase;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ActivityPurchaseWebview owner;

    CloseClickListener(ActivityPurchaseWebview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishWithResult(null, "RESULT_FINISHED_BY_USER");
    }
}
