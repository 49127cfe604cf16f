/*
 * Drives the purchase WebView's surrounding views. As pages load it updates the address text,
 * progress bar and https icon. It detects the return url to finish the activity with the
 * transaction id, and on SSL errors it asks the user whether to go on.
 */
package com.melledex.Purchase;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PurchaseWebViewClient extends WebViewClient {
    final ActivityPurchaseWebview owner;

    PurchaseWebViewClient(ActivityPurchaseWebview owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.progressBar.setProgress(100);
        // A finished url holding both transactionId and purchaseId counts as success.
        // extractQueryValue returns the value after its last '=', which is whichever parameter
        // comes last.
        if (url.contains("transactionId") && url.contains("purchaseId")) {
            owner.finishWithResult(owner.extractQueryValue(url), "RESULT_PURCHASED_SUCCESSFULLY");
        } else new Handler().postDelayed(new HideProgressRunnable(this), 400);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.addressView.setText(url);
        owner.progressBar.setProgress(0);
        owner.progressBar.setVisibility(View.VISIBLE);
        // The icon is shown for any url containing "https" anywhere in its text.
        if (url.contains("https")) {
            owner.favIcon.setVisibility(View.VISIBLE);
        } else owner.favIcon.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load waits for the user's choice in this dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner);
        dialog.setMessage("خطایی در ارتباط SSL با بانک رخ داده است")
                .setPositiveButton("ادامه دادن", new SslProceedListener(this, handler))
                .setNegativeButton("بیخیال", new SslCancelListener(this, handler))
                .create()
                .show();
    }
}
