/*
 * Billing setup callback that, once setup reports success, asks the purchase list activity held by
 * the LoadProductsTask to initialise its billing listener; an unsuccessful result is ignored.
 */
package com.ellatro.chakame;

import com.ellatro.chakame.billing.BillingHelper;
import com.ellatro.chakame.billing.BillingResult;

class PurchaseResultListener implements BillingHelper.SetupFinishedListener {
    final ActivityPurchaseList.LoadProductsTask listener;

    PurchaseResultListener(ActivityPurchaseList.LoadProductsTask callback) {
        listener = callback;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            listener.activity.initBillingListener();
        }
    }
}
