package com.ellatro.chakame.billing;

/**
 * Stand-in for the store's (Bazaar) billing result, which is not served here: a response code of
 * the billing service, 0 meaning success.
 */
public class BillingResult {
    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
