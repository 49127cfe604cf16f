package com.melledex.Purchase;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    ResendClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (lib.core.AppUtils.isOnline(owner)) {
            owner.resendTokenButton.setVisibility(View.GONE);
            if (owner.isLoginMode)
                owner.new RequestTask(3).execute();
            else owner.new RequestTask(1).execute();

        } else lib.core.AppUtils.showToast("اینترنت وصل نیست", owner);
    }
}
