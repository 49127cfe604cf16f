/*
 * Posted 400 ms after a page finishes loading. It hides the progress bar only if the activity is
 * still started.
 */
package com.melledex.Purchase;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final PurchaseWebViewClient owner;

    HideProgressRunnable(PurchaseWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.started)
            owner.owner.progressBar.setVisibility(View.GONE);
    }
}
