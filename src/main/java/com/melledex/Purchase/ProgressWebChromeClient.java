/*
 * Forwards WebView load progress, 0 to 100, to a ProgressListener; ActivityPurchaseWebview
 * implements the listener to move its progress bar.
 */
package com.melledex.Purchase;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {
    private ProgressListener listener;

    public ProgressWebChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called on every change, so it must be non-null.
        listener.updateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    public interface ProgressListener {
        void updateProgress(int newProgress);
    }
}
