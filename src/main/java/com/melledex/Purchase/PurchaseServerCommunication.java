package com.melledex.Purchase;

import android.content.Context;
import android.util.Log;

import d.E;
import d.H;
import d.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PurchaseServerCommunication {

    private static E client;

    private String loginToken;
    private String mobileNumber;
    private String packageName;
    private String notificationToken;
    private String productId;
    private String androidApi = lib.core.AppUtils.getAndroidApi();
    private String deviceModel = lib.core.AppUtils.getDeviceModel();
    private String installSource;

    static {
        E.a_2 builder = new E().p();
        builder.a(true);
        builder.a(30, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        client = builder.a();
    }

    public PurchaseServerCommunication(Context context, String notificationToken, String productId) {
        lib.core.prefs.PreferenceStore preferenceStore = new lib.core.prefs.PreferenceStore(context);
        loginToken = preferenceStore.getString("PURCHASE_TOKEN_LOGIN");
        mobileNumber = preferenceStore.getString("PURCHASE_MOBILE_NUMBER");
        this.notificationToken = notificationToken;
        packageName = context.getPackageName();

        this.productId = productId;
        installSource = context.getString(lib.core.R.string.purchase_source);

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
        x.a_2 formBuilder = new x.a_2().a("package", packageName);

        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/get_products.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
    }

    /**
     * Request a purchase for the user
     *
     * @return server response
     */
    public String requestPurchase(String loginToken, String mobileNumber) throws IOException {
        x.a_2 formBuilder = new x.a_2()
                .a("requestType", "justPurchase")
                .a("mobileNumber", mobileNumber)
                .a("loginToken", loginToken)
                .a("productId", productId)
                .a("packageName", packageName)
                .a("i3", lib.core.AppUtils.getAndroidApi())
                .a("i4", lib.core.AppUtils.getDeviceModel())
                .a("identifier", notificationToken)
                .a("source", installSource);

        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/login.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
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
        x.a_2 formBuilder = new x.a_2()
                .a("requestType", "login")
                .a("tokenType", "smsToken")
                .a("mobileNumber", mobileNumber)
                .a("smsToken", smsToken)
                .a("shouldPurchase", isRequestMode)
                .a("productId", productId)
                .a("packageName", packageName)
                .a("i3", lib.core.AppUtils.getAndroidApi())
                .a("i4", lib.core.AppUtils.getDeviceModel())
                .a("identifier", notificationToken)
                .a("source", installSource);
        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/login.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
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
        x.a_2 formBuilder = new x.a_2()
                .a("requestType", "login")
                .a("tokenType", "loginToken")
                .a("mobileNumber", mobileNumber)
                .a("loginToken", loginToken)
                .a("packageName", packageName)
                .a("productId", productId)
                .a("requestTokenOnFailed", String.valueOf(requestOnFail))
                .a("i3", lib.core.AppUtils.getAndroidApi())
                .a("i4", lib.core.AppUtils.getDeviceModel())
                .a("identifier", notificationToken)
                .a("source", installSource);
        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/login.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
    }

    /**
     * Request product info for the selected product id
     *
     * @return server response
     */
    public String fetchProductInfo() throws IOException {
        x.a_2 formBuilder = new x.a_2()
                .a("product_id", productId);
        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/get_products.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
    }

    /**
     * Request a login token of the given type for the given mobile number
     *
     * @param mobileNumber user mobile number
     * @param tokenType    type of the requested token
     * @return server response
     */
    public String registerDevice(String mobileNumber, String tokenType) throws IOException {
        x.a_2 formBuilder = new x.a_2()
                .a("requestType", "register")
                .a("tokenType", tokenType)
                .a("mobileNumber", mobileNumber)
                .a("productId", productId)
                .a("packageName", packageName)
                .a("identifier", notificationToken)
                .a("i3", deviceModel)
                .a("i4", androidApi)
                .a("source", installSource);
        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/login.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
    }

    /**
     * Request verification for selected product on given mobile number
     *
     * @param mobileNumber user mobile number
     * @param productId    product id
     * @return server response
     */
    public String verifyPurchase(String mobileNumber, String productId) throws IOException {
        x.a_2 formBuilder = new x.a_2()
                .a("mobileNumber", mobileNumber)
                .a("productId", productId);
        x formBody = formBuilder.a();
        H.a_2 requestBuilder = new H.a_2().b("https://pay.store.example/api/v2/verify_purchase.php").a(formBody);
        H request = requestBuilder.a();
        return this.client.a(request).execute().i().l();
    }
}
