/*
 * Shows the server's purchase page in a WebView for the transaction id passed in the launching
 * intent, and returns the outcome to the caller through setResult. onCreate binds the views, reads
 * the id and builds the close dialog, and only then loads the page. PurchaseWebViewClient and
 * ProgressWebChromeClient report page events back into the progress bar, the address view and
 * finishWithResult. The started flag is true only between onStart and onStop, so delayed callbacks
 * can skip touching views while the screen is hidden.
 */
package com.melledex.Purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellatro.chakame.R;

import okhttp3.HttpUrl;

public class ActivityPurchaseWebview extends AppCompatActivity implements common.util.dialog.DialogHelper.DialogCallback, ProgressWebChromeClient.ProgressListener {
    Toolbar toolbar;
    WebView webView;
    TextView addressView;
    ImageView favIcon;
    ProgressBar progressBar;
    common.util.dialog.DialogHelper closeDialog;

    /**
     * HideProgressRunnable reads this so that the delayed hide of the progress bar only runs while
     * the activity is visible.
     */
    boolean started = false;
    String transactionId;

    // Returns the text after the last '=' of the url
    String extractQueryValue(String url) {
        // Splits on every '=' and keeps the last piece. For example,
        // "...?purchaseId=5&transactionId=ab12" gives "ab12", and a url with no '=' comes back
        // whole.
        String[] separate = url.split("=");
        return separate[separate.length - 1];
    }

    @Override
    public void onButtonsCreated(View positive, View negative, int code) {
        // The positive button ends the activity as closed by the user, and the negative button
        // only dismisses the dialog. The code argument is not used.
        positive.setOnClickListener(new CloseClickListener(this));
        negative.setOnClickListener(new BackClickListener(this));

    }

    void finishWithResult(String transactionId, String result) {
        Intent data = new Intent();
        data.putExtra("validationCode", transactionId);
        data.putExtra("purchase_result", result);
        // RESULT_OK is set even when the user closes the page, so callers tell the cases apart by
        // the purchase_result extra.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    void bindViews() {
        addressView = findViewById(R.id.tv_address);
        favIcon = findViewById(R.id.iv_fav_icon);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadPurchaseUrl() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.setWebViewClient(new PurchaseWebViewClient(this));
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        HttpUrl base = HttpUrl.get(PurchaseServerCommunication.base());
        urlBuilder
                .scheme(base.scheme())
                .host(base.host()).port(base.port())
                .addPathSegment("api")
                .addPathSegment("v2")
                .addPathSegment("purchase.php")
                .addQueryParameter("purchaseId", transactionId);
        HttpUrl url = urlBuilder.build();
        webView.loadUrl(url.toString());
    }

    void readTransactionId() {
        Bundle extras = getIntent().getExtras();
        // Without extras, transactionId stays null.
        if (extras != null) {
            transactionId = extras.getString("transactionId");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the page directly; the user has to confirm in closeDialog.
        closeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_webview_util);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces a right-to-left layout on API 17 and above, where setLayoutDirection exists.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        bindViews();
        readTransactionId();
        // This must exist before any back press, because onBackPressed and both dialog button
        // listeners use it.
        closeDialog = new common.util.dialog.DialogHelper(this, this, this,
                "بستن صفحه خرید",
                "آیا می\u200cخواهید صفحه پرداخت بسته شود",
                "بستن صفحه",
                "ادامه خرید",
                1
        );

        loadPurchaseUrl();
    }


    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

}
