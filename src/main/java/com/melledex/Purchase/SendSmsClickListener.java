/*
 * If the mobile number or purchase token is missing, it switches the login screen to state 21.
 * Otherwise it runs TokenRequestTask(6) when online, or shows a toast when offline.
 */
package com.melledex.Purchase;

import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    SendSmsClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.mobileNumber == null || owner.purchaseToken == null) {
            owner.setState(21);
        } else if (common.util.AppUtils.isOnline(owner)) {
            owner.new TokenRequestTask(6).execute();
        } else common.util.AppUtils.showToast("اینترنت وصل نیست", owner);
    }
}
