/*
 * Exercises the purchase list, login and payment screens against a MockWebServer whose base URL is
 * placed in the pay.server system property. Each answer is queued before the action that asks for
 * it, and posted form bodies are read back in send order. AsyncTask work runs inline, so a request
 * has been sent when the triggering call returns, and idle() then delivers its results on the main
 * looper. Activities started for a result are built by hand with follow and fed back with
 * giveBack. Unlocks are checked through the five preference flags in FLAGS.
 */
package com.ellatro.chakame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melledex.Activities.ActivitySupport;
import com.melledex.Purchase.ActivityPurchaseLogin;
import com.melledex.Purchase.ActivityPurchaseWebview;

import common.util.prefs.PreferenceStore;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The purchase screens against a purchase server whose answers each test gives. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    // level 1, 2, 3 flags, the flag of all three (products 6/22), the conversation flag (20/21)
    static final String[] FLAGS = {"HF4dss$*I#2235", "ZXCGTRYUERGd#2237", "$@RFHNYTI$%#2236",
            "#$%GDGF^&#DDF@#3332", "#$D%GDGF^&#DF@#33H32"};
    /**
     * Five products with raw server prices. Which of them appear depends on the list's plan and on
     * showPromoItem; without the promotion, only ids 3 and 20 appear.
     */
    static final String PRODUCTS = "[{\"id\":3,\"name\":\"Level one\",\"description\":\"d\",\"price\":150000},"
            + "{\"id\":7,\"name\":\"Other app\",\"description\":\"d\",\"price\":10},"
            + "{\"id\":20,\"name\":\"Talk\",\"description\":\"d\",\"price\":100000},"
            + "{\"id\":21,\"name\":\"Talk offer\",\"description\":\"d\",\"price\":50000},"
            + "{\"id\":22,\"name\":\"All offer\",\"description\":\"d\",\"price\":90000}]";
    // The purchase server stand-in's answers (stubs/servers/PayServer.java)
    static final String CODE_SENT = "{\"msg\":\"verifyTokenRequested\",\"msgPersian\":\"code sent\"}";
    /**
     * A check answer whose state is not paid, so returning from payment unlocks nothing.
     */
    static final String UNPAID = "{\"purchaseState\":\"unpaid\"}";

    /**
     * Answers are served in queue order, so each answer() call must come before the request it
     * serves.
     */
    final MockWebServer server = new MockWebServer();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store the tests read and write for the login token, mobile number and unlock flags.
     */
    final PreferenceStore prefs = new PreferenceStore(app);

    @Before
    public void setUp() throws Exception {
        server.start();
        // The trailing slash is removed so that paths such as /api/v2/purchase.php are appended
        // without a double slash.
        System.setProperty("pay.server", server.url("/").toString().replaceAll("/$", ""));
        // AsyncTask background work runs on the calling thread, so each request has been sent
        // before the click or setup that caused it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("pay.server");
        server.shutdown();
        // showPromoItem is static; resetting it keeps the promotion test from changing the lists
        // in later tests.
        ActivityPurchaseList.showPromoItem = false;
    }

    void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    String posted() throws InterruptedException {
        // Takes the oldest unread request, so a test must read past any earlier ones. The 5 s
        // limit turns a missing request into a failure instead of a hang.
        return server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    }

    static void idle() {
        // Runs only tasks already due; tests that need timers to pass use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether a view under root (a Snackbar's too) shows the text. */
    static boolean shows(View root, String text) {
        // Searches depth first from root, so text in a Snackbar inside the decor view is found as
        // well.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    void assertNoFlag() {
        // Read with default false, so a flag counts only if it is stored as true.
        for (String key : FLAGS) assertFalse(key, prefs.getBoolean(key, false));
    }

    /** Starts the activity that from started for a result, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes and removes the recorded start, so a second follow sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the very intent it was started with, so its extras reach it.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void giveBack(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished activity's result code and data to the starter, as the system does
        // on return.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The purchase list, its products fetched from the server through ActivityPurchaseLogin. */
    ActivityPurchaseList purchaseList() {
        // Queued first because the list starts ActivityPurchaseLogin at once, and its product
        // fetch is the first request.
        answer(PRODUCTS);
        ActivityPurchaseList list = Robolectric.buildActivity(ActivityPurchaseList.class).setup().get();
        giveBack(list, follow(list, ActivityPurchaseLogin.class));
        RecyclerView rows = list.findViewById(R.id.rv_purchase);
        // A measure and layout at a fixed 800×2000 size bind the rows; without it,
        // findViewHolderForAdapterPosition finds no holders and row() fails.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        return list;
    }

    static View row(ActivityPurchaseList list, int position) {
        return ((RecyclerView) list.findViewById(R.id.rv_purchase)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first product and answers its info: the purchase login screen. */
    ActivityPurchaseLogin tapFirstProduct(ActivityPurchaseList list) throws Exception {
        // The product info answer is queued before the click because the click fetches it.
        answer("{\"name\":\"Level one\",\"price\":\"150000\"}");
        row(list, 0).findViewById(R.id.card_view_purchase).performClick();
        ActivityPurchaseLogin login = follow(list, ActivityPurchaseLogin.class);
        // The oldest unread request is still the list fetch from purchaseList. It is dropped so
        // the next read is the info request for product 3.
        posted();
        assertTrue(posted().contains("product_id=3"));
        return login;
    }

    void enter(ActivityPurchaseLogin login, String digits) {
        ((EditText) login.findViewById(R.id.et_number)).setText(digits);
        // The same button sends either the number or the code, depending on which step the screen
        // is showing.
        login.findViewById(R.id.tv_btn).performClick();
        idle();
    }

    @Test
    public void listShowsEachAllowedProductWithItsPrice() throws Exception {
        ActivityPurchaseList list = purchaseList();
        // The list request names this app's package.
        assertTrue(posted().contains("package=com.ellatro.chakame"));
        // the plan without the promotion is 3, 4, 5, 6, 20: 7, 21 and 22 are not offered
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_purchase)).getAdapter().getItemCount());
        assertEquals("Level one", text(row(list, 0), R.id.tv_title));
        // Prices are shown divided by ten with grouping: 150000 becomes 15,000, and the 100000 of
        // id 20 becomes 10,000.
        assertEquals("قیمت : 15,000 تومان", text(row(list, 0), R.id.tv_description));
        assertEquals("قیمت : 10,000 تومان", text(row(list, 1), R.id.tv_description));
    }

    @Test
    public void promotionLeadsWithItsHeaderAndOffersWhatIsNotBought() {
        ActivityPurchaseList.showPromoItem = true;
        // FLAGS[3] marks all three levels as bought, so the all-levels offer is left out. The two
        // rows are the promotion header with its timer, then the conversation offer.
        prefs.putBoolean(FLAGS[3], true);
        ActivityPurchaseList list = purchaseList();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_purchase)).getAdapter().getItemCount());
        assertTrue(row(list, 0).findViewById(R.id.tv_timer) != null);
        assertEquals("Talk offer", text(row(list, 1), R.id.tv_title));
    }

    @Test
    public void offlineListAsksNothing() {
        // With no active network, the list starts no login activity and so sends nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityPurchaseList list = Robolectric.buildActivity(ActivityPurchaseList.class).setup().get();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void mobileNumberIsCheckedBeforeRegistering() throws Exception {
        ActivityPurchaseLogin login = tapFirstProduct(purchaseList());
        View root = login.getWindow().getDecorView();
        assertEquals("Level one", text(root, R.id.tv_product_name));
        // This screen shows the price unchanged, only grouped: 150000 becomes 150,000.
        assertEquals("150,000 تومان", text(root, R.id.tv_product_price));
        assertEquals("خرید Level one", text(root, R.id.tv_toolbar_title));
        login.findViewById(R.id.btn_go_to_mobile).performClick();
        assertTrue(shown(root, R.id.cl_enter_number));
        // Seven digits are too short and set a field error. Eleven digits not starting with 0
        // bring a Snackbar. A valid number while offline brings the offline message.
        enter(login, "0912123");
        assertEquals("شماره موبایل کامل نیست", ((EditText) login.findViewById(R.id.et_number)).getError().toString());
        enter(login, "19121234567");
        assertTrue(shows(root, "شماره را با صفر اول آن بنویسید"));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        enter(login, "09121234567");
        assertTrue(shows(root, "اینترنت وصل نیست"));
        // Only the list and product info requests were sent; none of the three numbers reached the
        // server.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void rightCodeLogsInAndOpensThePaymentPage() throws Exception {
        ActivityPurchaseLogin login = tapFirstProduct(purchaseList());
        View root = login.getWindow().getDecorView();
        login.findViewById(R.id.btn_go_to_mobile).performClick();
        answer(CODE_SENT);
        enter(login, "09121234567");
        // The register request asks for a purchase token for this number and product 3.
        assertTrue(posted().contains("requestType=register&tokenType=purchase&mobileNumber=09121234567&productId=3"));
        assertEquals("code sent", text(root, R.id.tv_number_info));
        assertTrue(shown(root, R.id.tv_number_info) && shown(root, R.id.ll_timer) && !shown(root, R.id.tv_resend_token));
        // A two-digit code is refused locally with a dialog and sends nothing.
        enter(login, "12");
        assertEquals("کد تایید 4 شماره است", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Thirty seconds in, the countdown reads between 81 and 90, as for a 120-second count. The
        // next 91 seconds take it past its end, which hides the timer and offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int left = Integer.parseInt(text(root, R.id.tv_timer));
        assertTrue(String.valueOf(left), left > 80 && left <= 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(shown(root, R.id.tv_resend_token) && !shown(root, R.id.ll_timer));

        answer("{\"msg\":\"tokenIncorrect\",\"msgPersian\":\"wrong code\"}");
        enter(login, "1111");
        assertEquals("wrong code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong code shows the server's message and starts no payment page.
        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        answer("{\"msg\":\"userLoggedIn\",\"loginToken\":\"tok\",\"transactionId\":\"tx9\"}");
        enter(login, "2222");
        // Drops the request sent with the wrong code 1111, so the next read is the one with 2222.
        posted();
        assertTrue(posted().contains("smsToken=2222&shouldPurchase=1&productId=3"));
        // Peeking leaves the start recorded. The payment page gets the transaction id and the
        // login token is stored, but nothing is unlocked before payment.
        Intent page = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(ActivityPurchaseWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("tx9", page.getStringExtra("transactionId"));
        assertEquals("tok", prefs.getString("PURCHASE_TOKEN_LOGIN"));
        assertNoFlag();
    }

    @Test
    public void paymentPageFollowsThePageAndAsksBeforeClosing() {
        ActivityPurchaseWebview page = Robolectric.buildActivity(ActivityPurchaseWebview.class,
                new Intent(app, ActivityPurchaseWebview.class).putExtra("transactionId", "tx9")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The page loads the purchase path on the pay server, carrying the transaction id.
        assertEquals(server.url("/api/v2/purchase.php?purchaseId=tx9").toString(), shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        ProgressBar progress = page.findViewById(R.id.progress_bar);
        // An https address shows the icon next to the address; an http address hides it.
        client.onPageStarted(web, "https://bank.example/pay", null);
        assertEquals("https://bank.example/pay", text(page.getWindow().getDecorView(), R.id.tv_address));
        assertTrue(shown(page.getWindow().getDecorView(), R.id.iv_fav_icon));
        client.onPageStarted(web, "http://bank.example/pay", null);
        assertFalse(shown(page.getWindow().getDecorView(), R.id.iv_fav_icon));
        // Progress from the chrome client fills the bar. Once the page finishes, the bar is gone
        // within 500 ms.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        client.onPageFinished(web, "http://bank.example/pay");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, progress.getVisibility());

        final boolean[] proceeded = {false};
        // An SSL error asks the user first; the dialog's positive button lets the page proceed.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(proceeded[0]);

        // Back asks first. The negative button only closes the dialog; the positive one finishes
        // the page with RESULT_OK.
        page.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_negative).performClick();
        assertFalse(ask.isShowing() || page.isFinishing());
        page.onBackPressed();
        ask.findViewById(R.id.dialog_positive).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void returnFromPaymentChecksItAndUnpaidUnlocksNothing() throws Exception {
        // A stored number and token let the login screen skip the SMS steps and ask for the
        // purchase at once.
        prefs.putString("PURCHASE_MOBILE_NUMBER", "09121234567");
        prefs.putString("PURCHASE_TOKEN_LOGIN", "tok");
        ActivityPurchaseList list = purchaseList();
        ActivityPurchaseLogin login = tapFirstProduct(list);
        answer("{\"msg\":\"userLoggedIn\",\"loginToken\":\"tok2\",\"transactionId\":\"tx9\"}");
        login.findViewById(R.id.btn_go_to_mobile).performClick();
        idle();
        assertTrue(posted().contains("requestType=justPurchase&mobileNumber=09121234567&loginToken=tok"));
        IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        answer(UNPAID);
        // Returning from the page triggers a payment check; the 3 s idle lets any delayed part of
        // it run.
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("purchase_result", "RESULT_FINISHED_BY_USER"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        // The check posts the number and the transaction id, under the productId name.
        assertEquals("mobileNumber=09121234567&productId=tx9", posted());
        // An unpaid check ends the login with RESULT_CODE -1; the list stays open and no flag is
        // set.
        assertEquals(-1, shadowOf(login).getResultIntent().getIntExtra("RESULT_CODE", 0));
        giveBack(list, login);
        assertNoFlag();
        assertFalse(list.isFinishing());
    }

    @Test
    public void paidCheckIsThePurchaseThatUnlocksItsPack() throws Exception {
        // Firebase is initialised for this test alone, ahead of the paid path.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        prefs.putString("PURCHASE_MOBILE_NUMBER", "09121234567");
        prefs.putString("PURCHASE_TOKEN_LOGIN", "tok");
        ActivityPurchaseList list = purchaseList();
        ActivityPurchaseLogin login = tapFirstProduct(list);
        answer("{\"msg\":\"userLoggedIn\",\"loginToken\":\"tok2\",\"transactionId\":\"tx9\"}");
        login.findViewById(R.id.btn_go_to_mobile).performClick();
        idle();
        IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        answer("{\"purchaseState\":\"ok\"}");
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        giveBack(list, login);
        // Product 3 sets only the level one flag, and the list then closes.
        assertTrue(prefs.getBoolean(FLAGS[0], false));
        assertFalse(prefs.getBoolean(FLAGS[1], false) || prefs.getBoolean(FLAGS[4], false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void loginOnlyModeLogsInAndReturns() throws Exception {
        // REQUEST_KEY 3 and a title open the screen in login-only mode, with no product.
        Intent intent = new Intent(app, ActivityPurchaseLogin.class).putExtra("REQUEST_KEY", 3).putExtra("TOOLBAR_TITLE", "ورود");
        ActivityPurchaseLogin login = Robolectric.buildActivity(ActivityPurchaseLogin.class, intent).setup().get();
        assertEquals("ورود", text(login.getWindow().getDecorView(), R.id.tv_toolbar_title));
        answer(CODE_SENT);
        enter(login, "09121234567");
        assertTrue(posted().contains("requestType=register&tokenType=login"));
        answer("{\"msg\":\"userLoggedIn\",\"loginToken\":\"tok\",\"transactionId\":null}");
        enter(login, "2222");
        // shouldPurchase=-1 asks for no purchase. The screen finishes with RESULT_CODE 4 and
        // starts no payment page.
        assertTrue(posted().contains("smsToken=2222&shouldPurchase=-1"));
        assertTrue(login.isFinishing());
        assertEquals(4, shadowOf(login).getResultIntent().getIntExtra("RESULT_CODE", 0));
        assertEquals("tok", prefs.getString("PURCHASE_TOKEN_LOGIN"));
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void menuOpensSupportAndLogsOut() {
        // Offline, so the list starts no login and the menu can be tested on its own.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityPurchaseList list = Robolectric.buildActivity(ActivityPurchaseList.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_support);
        // The support dialog's negative button opens ActivitySupport.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(ActivitySupport.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        prefs.putString("PURCHASE_TOKEN_LOGIN", "tok");
        for (String key : FLAGS) prefs.putBoolean(key, true);
        // Logout clears the token and every flag, and confirms with a Snackbar.
        shadowOf(list).clickMenuItem(R.id.exit_support);
        Dialog logout = ShadowDialog.getLatestDialog();
        logout.findViewById(R.id.dialog_positive).performClick();
        idle();
        assertFalse(logout.isShowing());
        assertNull(prefs.getString("PURCHASE_TOKEN_LOGIN"));
        assertNoFlag();
        assertTrue(shows(list.getWindow().getDecorView(), "شما از حساب کاربری خود خارج شدید!"));
    }

    @Test
    public void storeBuildBillingFailsAndChangesNothing() {
        // In the store build, purchaseProduct(3) starts nothing, sends no request to the pay
        // server and unlocks nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.5-bazaar";
        ActivityPurchaseList list = Robolectric.buildActivity(ActivityPurchaseList.class).setup().get();
        idle();
        list.purchaseProduct(3);
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(0, server.getRequestCount());
        assertNoFlag();
        assertFalse(list.isFinishing());
    }
}
