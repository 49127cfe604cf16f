package com.melledex.Purchase;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    ResetClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishCanceled();
    }
}
