package com.ellatro.chakame.billing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the store's (Bazaar) in-app billing service, which is not served here. It binds to
 * no service: setup is never successful and every purchase flow fails, so nothing is ever bought.
 */
public class BillingHelper {
    /** The billing service's answer when it is not there. */
    static final int BILLING_UNAVAILABLE = 3;

    private boolean asyncInProgress;

    public BillingHelper(Context context, String base64PublicKey) {
        // There is no billing service to bind to.
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingListener listener,
                                   String extraData) {
        if (asyncInProgress) throw new IllegalStateException("Another billing operation is in progress");
        asyncInProgress = true;
        if (listener != null) listener.onPurchaseResult(new BillingResult(BILLING_UNAVAILABLE), null);
        flagEndAsync();
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void dispose() {
        flagEndAsync();
    }

    public interface BillingListener {
        void onPurchaseResult(BillingResult result, PurchaseData purchase);
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }
}
