package com.melledex.Purchase;

import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    SendSmsClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.mobileNumber == null || owner.loginToken == null) {
            owner.setState(21);
        } else if (lib.core.AppUtils.isOnline(owner)) {
            owner.new RequestTask(6).execute();
        } else lib.core.AppUtils.showToast("اینترنت وصل نیست", owner);
    }
}
