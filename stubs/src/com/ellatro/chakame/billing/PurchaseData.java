package com.ellatro.chakame.billing;

/**
 * Stand-in for the store's (Bazaar) record of a purchase, which is not served here. The billing
 * stand-in never makes one: a failed purchase flow reports none.
 */
public class PurchaseData {
    private PurchaseData() {
    }
}
