/*
 * Handles the negative button of the SSL error dialog: it cancels the paused load through the
 * SslErrorHandler that PurchaseWebViewClient passed in, so the page is not shown.
 */
package com.melledex.Purchase;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final PurchaseWebViewClient owner;
    final SslErrorHandler handler;

    SslCancelListener(PurchaseWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
