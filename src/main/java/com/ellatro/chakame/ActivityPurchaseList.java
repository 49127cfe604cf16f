/*
 * Lists the purchasable content packages and turns a completed purchase into stored boolean flags
 * in PreferenceStore. onCreate builds the support and logout dialogs and the views. It then either
 * starts the billing helper, when AppUtils.isBazaarVersion is true for this package, or asks
 * AppUtils.requestProducts for the catalog while online. The catalog JSON comes back through
 * onActivityResult and is filtered and shown by showPurchaseItems. A tap calls purchaseProduct,
 * which records pendingProductId before starting the billing or server flow, and a later result is
 * mapped through that id to a flag.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ellatro.chakame.billing.BillingHelper;
import com.ellatro.chakame.purchase.PurchaseAdapter;
import com.ellatro.chakame.purchase.PurchaseItem;
import com.ellatro.chakame.utils.GridSpacingItemDecoration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melledex.Views.AATextView;

import common.debug.log.Logger;
import common.util.AppUtils;
import common.util.dialog.DialogHelper;
import common.util.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogHelper.DialogCallback so both dialogs built in onCreate hand their button views
 * back through onButtonsCreated.
 */
public class ActivityPurchaseList extends android.support.v7.app.AppCompatActivity implements DialogHelper.DialogCallback {

    private BillingHelper billingClient;
    final String purchaseLogTag = "Chakame_Purchase";
    public static boolean isPurchased = false;
    public static String defaultPriceText = "2000";
    /**
     * When true, showPurchaseItems adds a row of view type 0 at the top and picks the offered
     * product ids from two stored flags instead of the fixed list.
     */
    public static boolean showPromoItem = false;

    /**
     * DialogHelper passes the code it was built with (5 for the support dialog, 6 for the logout
     * dialog), so the same listener classes can tell which dialog's button was pressed.
     */
    @Override
    public void onButtonsCreated(View positive, View negative, int code) {
        positive.setOnClickListener(new PurchaseLogoutClickListener(this, code));
        negative.setOnClickListener(new PurchaseSupportClickListener(this, code));
    }

    /**
     * Product of the purchase in progress: written by purchaseProduct and verifyPurchaseOnline,
     * and read when a result arrives in onActivityResult and when a permission grant retries the
     * purchase.
     */
    int pendingProductId;

    AATextView toolbarTitle;
    final int maxItemCount = 10;
    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    BillingHelper purchaseBilling;
    RecyclerView purchaseRecycler;
    PurchaseAdapter purchaseAdapter;
    DialogHelper supportDialog;
    DialogHelper logoutDialog;
    Calendar calendar;
    int[] allowedProductIds;
    BillingHelper.BillingListener billingListener;
    String[][] pricePlans = {
            {
                    "3 بسته با هم",
                    "فعالسازی کامل نرم افزار برای هر 3 سطح موجود با 50 درصد تخفیف",
                    "6",
                    "ic_percentage"
            },

            {
                    "بسته سطح آغازین",
                    "همه\u200cی آهنگ\u200cهای سطح آغازین",
                    "3",
                    "ic_level_1"
            },
            {
                    "بسته سطح میانه",
                    "همه\u200cی آهنگ\u200cهای سطح میانه",
                    "4",
                    "ic_level_2"
            },
            {
                    "بسته سطح پیشرفته",
                    "همه\u200cی آهنگ\u200cهای سطح پیشرفته",
                    "5",
                    "ic_level_3"
            }
    };
    /**
     * showPurchaseItems only appends to this list, so rows from an earlier call stay in front of
     * the new ones.
     */
    List<PurchaseItem> purchaseItems = new ArrayList<>();
    boolean isInitialized = true;

    /**
     * Builds rows from a JSON array whose entries need an integer id and price and string name and
     * description. A JSONException stops parsing, but the rows added so far are still bound to the
     * RecyclerView.
     */
    public void showPurchaseItems(String jsonFeed) {
        try {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            if (showPromoItem) {
                PurchaseItem item = new PurchaseItem();
                item.setViewType(0);
                purchaseItems.add(item);
                // The four branches cover every combination of the two flags, so allowedProductIds
                // is always assigned: first only gives {21}, second only {22}, neither {21, 22},
                // both the full list. savePurchaseState sets the first key for products 6 and 22
                // and the second for 20 and 21, so after buying 22 only 21 is still offered.
                if (preferenceStore.getBoolean("#$%GDGF^&#DDF@#3332", false)
                        && !preferenceStore.getBoolean("#$D%GDGF^&#DF@#33H32", false)) {
                    allowedProductIds = new int[]{21};
                } else if (!preferenceStore.getBoolean("#$%GDGF^&#DDF@#3332", false)
                        && preferenceStore.getBoolean("#$D%GDGF^&#DF@#33H32", false)) {
                    allowedProductIds = new int[]{22};
                } else if (!preferenceStore.getBoolean("#$%GDGF^&#DDF@#3332", false)
                        && !preferenceStore.getBoolean("#$D%GDGF^&#DF@#33H32", false)) {
                    allowedProductIds = new int[]{21, 22};
                } else if (preferenceStore.getBoolean("#$%GDGF^&#DDF@#3332", false)
                        && preferenceStore.getBoolean("#$D%GDGF^&#DF@#33H32", false)) {
                    allowedProductIds = new int[]{3, 4, 5, 6, 20};
                }
            } else {
                // Without the promo row, the fixed ids are offered whatever flags are stored.
                allowedProductIds = new int[]{3, 4, 5, 6, 20};
            }
            JSONArray array = new JSONArray(jsonFeed);
            for (int i = 0; i < array.length(); i++) {
                PurchaseItem item = new PurchaseItem();
                JSONObject object = array.getJSONObject(i);
                // A catalog entry becomes a row only when its id is in allowedProductIds. For
                // example, with promo off, a feed with ids 3 and 21 yields a single row for 3.
                // Every kept row gets view type 1 and the same icon name.
                for (int j = 0; j < allowedProductIds.length; j++) {
                    if (allowedProductIds[j] == object.getInt("id")) {
                        item.setViewType(1);
                        item.setSubtitle(object.getString("description"));
                        item.setPrice(object.getInt("price"));
                        item.setTitle(object.getString("name"));
                        item.setType(object.getInt("id"));
                        item.setIconName("ic_level_1");
                        purchaseItems.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        purchaseAdapter = new PurchaseAdapter(purchaseItems, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(purchaseRecycler.getContext());
        purchaseRecycler.setLayoutManager(layoutManager);
        purchaseRecycler.setAdapter(purchaseAdapter);
        // The column count comes from a resource, so it can differ by configuration. The spacing
        // is 8 dp converted to pixels by ActivityLessonsList.dpToPx.
        int colCount = getResources().getInteger(R.integer.col_purchase);
        int spacing = ActivityLessonsList.dpToPx(8);
        purchaseRecycler.addItemDecoration(new GridSpacingItemDecoration(colCount, spacing, true));
        purchaseAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the helper's async flag with flagEndAsync, then launches the purchase under request
     * code 30, reporting to billingListener, which initBillingListener assigns. purchaseBilling is
     * only created by initBilling.
     */
    void startPurchaseFlow(String productId) {
        if (purchaseBilling != null) {
            purchaseBilling.flagEndAsync();
        }
        purchaseBilling.launchPurchaseFlow(this,
                productId, 30, billingListener,
                "payload-string");
    }

    /**
     * Maps a product id to one stored key: 3, 4 and 5 each have their own key, 6 and 22 share one,
     * and 20 and 21 share another. Any other id writes nothing. The same mapping is repeated
     * inline in onActivityResult, so both must change together.
     */
    void savePurchaseState(int productId) {
        boolean purchaseState = false;
        PreferenceStore preferenceStore = new PreferenceStore(this);
        switch (productId) {
            case 6: {
                preferenceStore.putBoolean("#$%GDGF^&#DDF@#3332", true);
                break;
            }
            case 5: {
                preferenceStore.putBoolean("$@RFHNYTI$%#2236", true);
                break;
            }
            case 4: {
                preferenceStore.putBoolean("ZXCGTRYUERGd#2237", true);
                break;
            }
            case 3: {
                preferenceStore.putBoolean("HF4dss$*I#2235", true);
                break;
            }
            case 22: {
                preferenceStore.putBoolean("#$%GDGF^&#DDF@#3332", true);
                break;
            }
            case 21:
            case 20: {
                preferenceStore.putBoolean("#$D%GDGF^&#DF@#33H32", true);
                break;
            }
        }
        purchaseState = ActivityPurchaseList.isPurchased;
    }

    @Override
    protected void onActivityResult(int requestCode, int requestCode1, Intent intent) {
        super.onActivityResult(requestCode, requestCode1, intent);
        PreferenceStore preferenceStore1 = new PreferenceStore(this);
        // Always true, so every result is handled by this branch.
        if (requestCode == requestCode) {
            // A non-OK result or a missing intent only shows a failure toast and writes no flag.
            if ((requestCode1 != RESULT_OK)
                    || (intent == null)) {
                AppUtils.showToast("خرید موفقیت آمیز نبود", this);
            } else {
                // RESULT_CODE selects the outcome. An absent extra gives 0, which matches no case
                // and does nothing.
                int resultType = intent.getIntExtra("RESULT_CODE", 0);
                switch (resultType) {
                    // New purchase: moves the device from one messaging topic to the purchased
                    // topic, stores the flag for pendingProductId and closes the screen.
                    case 2: {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("chakame_google_play_purchased");
                        FirebaseMessaging.getInstance()
                                .unsubscribeFromTopic("chakame_google_play");
                        savePurchaseState(pendingProductId);
                        AppUtils.showToast("خرید موفقیت آمیز بود", this);
                        finish();
                        break;
                    }
                    // Already purchased: the flag is stored again, but the screen stays open.
                    case 3: {
                        savePurchaseState(pendingProductId);
                        AppUtils.showToast("پیشتر خرید انجام شده", this);
                        break;
                    }
                    case 1: {
                        // The catalog arrives this way as RESULT_JSON and is rendered through the
                        // same path as the promo logic.
                        showPurchaseItems(intent.getStringExtra("RESULT_JSON"));
                        break;
                    }
                }
            }
        } else {
            if ((RESULT_OK == requestCode1)
                    && (intent.getStringExtra("INAPP_PURCHASE_DATA") != null)) {
                try {
                    final String dataj = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject jsonObject = new JSONObject(dataj);
                    // The product id arrives as a string and is parsed to int for the same
                    // id-to-key mapping. The purchase token is then stored under JSON_PREF.
                    int pId = Integer.parseInt(jsonObject.getString("productId"));
                    String jsonPurchaseToken = jsonObject.getString("purchaseToken");

                    switch (pId) {
                        case 6: {
                            preferenceStore1.putBoolean("#$%GDGF^&#DDF@#3332", true);
                            break;
                        }
                        case 5: {
                            preferenceStore1.putBoolean("$@RFHNYTI$%#2236", true);
                            break;
                        }
                        case 4: {
                            preferenceStore1.putBoolean("ZXCGTRYUERGd#2237", true);
                            break;
                        }
                        case 3: {
                            preferenceStore1.putBoolean("HF4dss$*I#2235", true);
                            break;
                        }
                        case 22: {
                            preferenceStore1.putBoolean("#$%GDGF^&#DDF@#3332", true);
                            break;
                        }
                        case 21:
                        case 20: {
                            preferenceStore1.putBoolean("#$D%GDGF^&#DF@#33H32", true);
                            break;
                        }
                    }
                    preferenceStore1.putString("JSON_PREF", jsonPurchaseToken);
                    AppUtils.showMessage("فعالسازی انجام شد", this, this);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.showMessage("خرید موفقیت آمیز نبود", this, this);
            }

        }
    }

    /**
     * purchaseBilling is assigned before the task executes because doInBackground calls startSetup
     * on it.
     */
    void initBilling() {
        purchaseBilling = new BillingHelper(this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        LoadProductsTask productsTask = new LoadProductsTask();
        productsTask.execute();
    }

    void initBillingListener() {
        // billingListener is the callback that startPurchaseFlow hands to launchPurchaseFlow.
        billingListener = new PurchaseCallbackListener(
                this
        );
    }

    void initViews() {
        purchaseRecycler = findViewById(R.id.rv_purchase);
        coordinatorLayout = findViewById(R.id.cl);
        appBarLayout = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        // The built-in title is blanked because the visible title is the separate toolbar_title
        // view.
        toolbar.setTitle("");
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 6);
        calendar.set(Calendar.YEAR, 2011);
        calendar.set(Calendar.DATE, 29);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_list);

        // setLayoutDirection exists from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Codes 5 and 6 are what onButtonsCreated later receives for these two dialogs.
        supportDialog = new DialogHelper(this, this, this,
                "تذکر مهم", "اگر قبلا خریدی انجام داده\u200cاید کافی است با اطمینان از اتصال به اینترنت بر روی بسته\u200cای که قبلا آن را خرید کرده بودید بزنید تا خرید بازیابی شود، اگر با مشکلی مواجه شدید لطفا\u064b به بخش پشتیبانی پیام بدهید.",
                "فهمیدم",
                "تماس با پشتیبانی", 5);
        logoutDialog = new DialogHelper(this, this, this,
                "خروج از حساب کاربری", "اگر بر روی دکمه خروج بزنید شما از حساب کاربری خود خارج خواهید شد و بسته\u200cهایی که قبلا\u064b خرید کرده بودید به حالت خرید نشده تبدیل خواهد شد.",
                "خروج", "بیخیال", 6);

        initViews();
        // If this package's info cannot be read, the flag stays false and the catalog path is used
        // instead of billing.
        boolean isPackageInstalled = false;
        try {
            isPackageInstalled = AppUtils.isBazaarVersion(
                    getPackageManager()
                            .getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isPackageInstalled) {
            initBilling();
        } else {
            // Offline, nothing is requested and the list stays empty.
            if (AppUtils.isOnline(this)) {
                AppUtils.requestProducts(this);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_purchase, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposal is wrapped so that an exception from the helper does not escape onDestroy.
        try {
            if (billingClient != null) {
                billingClient.dispose();
            }
            billingClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action_support item opens the support dialog and the exit_support item opens the
        // logout dialog. The call still goes on to super, whose result is returned.
        if (id == R.id.action_support) {
            supportDialog.show();
        } else if (id == R.id.exit_support) {
            logoutDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the pending purchase only when the first permission was granted. Empty results,
        // as when a request is cancelled, are ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            purchaseProduct(pendingProductId);
        }
    }

    /**
     * For example, product 21 becomes startPurchaseFlow("21") when isBazaarVersion is true;
     * otherwise it goes to the server flow. A failed package lookup also falls back to the server
     * flow.
     */
    public void purchaseProduct(int productId) {
        try {
            pendingProductId = productId;
            if (AppUtils.isBazaarVersion(getPackageManager().getPackageInfo(getPackageName(), 0))) {
                startPurchaseFlow(String.valueOf(productId));
            } else {
                verifyPurchaseOnline(productId);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e.toString());
            verifyPurchaseOnline(productId);
            e.printStackTrace();
        }
    }

    /**
     * pendingProductId is set here too because this method can be reached without purchaseProduct.
     * Offline, it only shows a message.
     */
    void verifyPurchaseOnline(int productId) {
        pendingProductId = productId;
        String productCode = String.valueOf(productId);
        if (AppUtils.isOnline(this)) {
            AppUtils.startServerPurchase(this,
                    productCode, "YOUR_PURCHASE_API_KEY");
        } else {
            AppUtils.showMessage("اینترنت پیدا نشد", this, this);
        }
    }

    /**
     * Runs billing setup from doInBackground; startSetup receives this task wrapped in
     * PurchaseResultListener.
     */
    class LoadProductsTask extends AsyncTask<Void, Void, Void> {
        final ActivityPurchaseList activity = ActivityPurchaseList.this;
        @Override
        protected Void doInBackground(Void... params) {
            purchaseBilling.startSetup(new PurchaseResultListener(this));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
