/*
 * Runnable that, each time it runs, creates a new PurchaseVerifyTask on the owning purchase
 * activity and executes it.
 */
package com.melledex.Purchase;

class StartPurchaseVerifyRunnable implements Runnable {
    final ActivityPurchaseLogin owner;

    StartPurchaseVerifyRunnable(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.new PurchaseVerifyTask().execute();
    }
}
