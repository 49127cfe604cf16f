/*
 * Billing purchase-result listener that keeps the purchase list activity it was built with; its
 * onPurchaseResult takes no action on the result or the purchase data.
 */
package com.ellatro.chakame;

import com.ellatro.chakame.billing.BillingHelper;
import com.ellatro.chakame.billing.BillingResult;
import com.ellatro.chakame.billing.PurchaseData;

class PurchaseCallbackListener implements BillingHelper.BillingListener {
    final ActivityPurchaseList purchaseList;

    PurchaseCallbackListener(ActivityPurchaseList callback) {
        purchaseList = callback;
    }

    @Override
    public void onPurchaseResult(final BillingResult billingResult, final PurchaseData purchase) {
    }
}
