/*
 * Blocking HTTP client for the purchase server. Each public method builds a form POST to a path
 * under base(), runs it synchronously on one shared OkHttpClient and returns the raw response body
 * as text. The constructor gathers values sent with most requests: package name, notification
 * token, product id, install source and device info. It also reads a stored login token and mobile
 * number into fields the requests don't use; the methods take these as arguments instead. Because
 * execute() blocks, calls must run off the main thread, and network failures surface as
 * IOException.
 */
package com.melledex.Purchase;

import android.content.Context;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PurchaseServerCommunication {

    /**
     * The server root comes from the pay.server system property, with a fixed https address as
     * fallback. Every request url here and the WebView page url are built from it.
     */
    static String base() {
        return System.getProperty("pay.server", "https://pay.store.example");
    }

    /**
     * Created once in the static block below and shared by every instance, so all requests use the
     * same timeouts and retry setting.
     */
    private static OkHttpClient client;

    private String loginToken;
    private String mobileNumber;
    private String packageName;
    private String notificationToken;
    private String productId;
    /**
     * Read once at construction. registerDevice sends these fields, while the other requests query
     * AppUtils again.
     */
    private String androidApi = common.util.AppUtils.getAndroidApi();
    private String deviceModel = common.util.AppUtils.getDeviceModel();
    private String installSource;

    static {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Retries on connection failure, with 30 s to connect, 10 s per write and 30 s per read; a
        // server slower than that makes execute() throw IOException.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
    }

    public PurchaseServerCommunication(Context context, String notificationToken, String productId) {
        common.util.prefs.PreferenceStore preferenceStore = new common.util.prefs.PreferenceStore(context);
        loginToken = preferenceStore.getString("PURCHASE_TOKEN_LOGIN");
        mobileNumber = preferenceStore.getString("PURCHASE_MOBILE_NUMBER");
        this.notificationToken = notificationToken;
        packageName = context.getPackageName();

        this.productId = productId;
        // installSource comes from the purchase_source string resource and is sent as the source
        // field.
        installSource = context.getString(com.ellatro.chakame.R.string.purchase_source);

        // Logs the request fields at debug level, masking the login token as *** when one is
        // present.
        Log.d("vvvvvvvvvvvvvvv", "PurchaseServerCommunication: " +
                "\nandroidApi = " + androidApi +
                "\ndeviceModel = " + deviceModel +
                "\nloginTokenSp = " + (loginToken != null ? "***" : null) +
                "\nmobileNumber = " + mobileNumber +
                "\nnotificationToken = " + notificationToken +
                "\npackageName = " + packageName +
                "\nproductId = " + productId +
                "\ninstallSource = " + installSource +
                "");
    }

    public String fetchProducts() throws IOException {
        // Sends only the package name. fetchProductInfo posts to the same path with product_id
        // instead.
        FormBody.Builder formBuilder = new FormBody.Builder().add("package", packageName);

        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/get_products.php").post(formBody);
        Request request = requestBuilder.build();
        // Responses with any status are returned as text, so the string is whatever the server
        // wrote, and parsing is left to the caller.
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Request a purchase for the user
     *
     * @return server response
     */
    public String requestPurchase(String loginToken, String mobileNumber) throws IOException {
        // Sends the loginToken and mobileNumber arguments, not the stored fields, with requestType
        // justPurchase.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("requestType", "justPurchase")
                .add("mobileNumber", mobileNumber)
                .add("loginToken", loginToken)
                .add("productId", productId)
                .add("packageName", packageName)
                .add("i3", common.util.AppUtils.getAndroidApi())
                .add("i4", common.util.AppUtils.getDeviceModel())
                .add("identifier", notificationToken)
                .add("source", installSource);

        FormBody formBody = formBuilder.build();
        // requestPurchase, loginWithSms, loginWithToken and registerDevice all post to login.php,
        // and the server tells them apart by requestType and tokenType.
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/login.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Log the user in with a token sent by SMS
     *
     * @param mobileNumber  user mobile number
     * @param smsToken      token sent by SMS
     * @param isRequestMode whether the product should be purchased with this request
     * @return server response
     */
    public String loginWithSms(String mobileNumber, String smsToken, String isRequestMode) throws IOException {
        // isRequestMode is a String and is passed through unchanged as shouldPurchase.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("requestType", "login")
                .add("tokenType", "smsToken")
                .add("mobileNumber", mobileNumber)
                .add("smsToken", smsToken)
                .add("shouldPurchase", isRequestMode)
                .add("productId", productId)
                .add("packageName", packageName)
                .add("i3", common.util.AppUtils.getAndroidApi())
                .add("i4", common.util.AppUtils.getDeviceModel())
                .add("identifier", notificationToken)
                .add("source", installSource);
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/login.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Log the user in with a login token
     *
     * @param mobileNumber  user mobile number
     * @param loginToken    login token
     * @param requestOnFail whether a new token should be requested if validation fails
     * @return server response
     */
    public String loginWithToken(String mobileNumber, String loginToken, boolean requestOnFail) throws IOException {
        // requestOnFail is sent as the text "true" or "false" through String.valueOf.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("requestType", "login")
                .add("tokenType", "loginToken")
                .add("mobileNumber", mobileNumber)
                .add("loginToken", loginToken)
                .add("packageName", packageName)
                .add("productId", productId)
                .add("requestTokenOnFailed", String.valueOf(requestOnFail))
                .add("i3", common.util.AppUtils.getAndroidApi())
                .add("i4", common.util.AppUtils.getDeviceModel())
                .add("identifier", notificationToken)
                .add("source", installSource);
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/login.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Request product info for the selected product id
     *
     * @return server response
     */
    public String fetchProductInfo() throws IOException {
        // Differs from fetchProducts only in its form field: product_id instead of package.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("product_id", productId);
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/get_products.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Request a login token of the given type for the given mobile number
     *
     * @param mobileNumber user mobile number
     * @param tokenType    type of the requested token
     * @return server response
     */
    public String registerDevice(String mobileNumber, String tokenType) throws IOException {
        // Asks for a token of tokenType for the mobile number; no login token is sent.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("requestType", "register")
                .add("tokenType", tokenType)
                .add("mobileNumber", mobileNumber)
                .add("productId", productId)
                .add("packageName", packageName)
                .add("identifier", notificationToken)
                .add("i3", deviceModel)
                .add("i4", androidApi)
                .add("source", installSource);
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/login.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }

    /**
     * Request verification for selected product on given mobile number
     *
     * @param mobileNumber user mobile number
     * @param productId    product id
     * @return server response
     */
    public String verifyPurchase(String mobileNumber, String productId) throws IOException {
        // Sends only the mobile number and the productId argument, which may differ from the one
        // given to the constructor.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("mobileNumber", mobileNumber)
                .add("productId", productId);
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(base() + "/api/v2/verify_purchase.php").post(formBody);
        Request request = requestBuilder.build();
        return this.client.newCall(request).execute().body().string();
    }
}
