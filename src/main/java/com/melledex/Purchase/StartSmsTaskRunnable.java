package com.melledex.Purchase;

class StartSmsTaskRunnable implements Runnable {
    final ActivityPurchaseLogin owner;

    StartSmsTaskRunnable(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.new PurchaseVerifyTask().execute();
    }
}
