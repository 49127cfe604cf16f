package com.melledex.Purchase;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    RetryClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishCanceled();
    }
}
