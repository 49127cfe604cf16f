/*
 * Handles the resend button on the login screen. When online, it hides the button and starts
 * TokenRequestTask with 3 in login mode and 1 otherwise; when offline, it only shows a toast.
 */
package com.melledex.Purchase;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final ActivityPurchaseLogin owner;

    ResendClickListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (common.util.AppUtils.isOnline(owner)) {
            owner.resendTokenButton.setVisibility(View.GONE);
            if (owner.isLoginMode)
                owner.new TokenRequestTask(3).execute();
            else owner.new TokenRequestTask(1).execute();

        } else common.util.AppUtils.showToast("اینترنت وصل نیست", owner);
    }
}
