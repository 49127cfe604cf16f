/*
 * Runs a phone-number login and purchase flow as a screen started for a result. The launch extras
 * choose between fetching the product list, showing one product, going straight to SMS code entry,
 * or logging in only. Each step is a state code passed to setState, which shows one panel and the
 * texts for that step. The network calls run in inner AsyncTask classes through the shared
 * purchaseApi, and their onPostExecute either moves to the next state or finishes. The token and
 * mobile number are stored in PreferenceStore after a login, and a web payment result comes back
 * through onActivityResult to a delayed verify. Both finishing paths set RESULT_OK, and the real
 * outcome is carried in the RESULT_CODE extra.
 */
package com.melledex.Purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melledex.Views.AATextView;

import java.io.IOException;

import common.util.AppUtils;
import com.ellatro.chakame.R;
import common.util.prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPurchaseLogin extends AppCompatActivity {
	/**
	 * The codes are grouped in ranges because setState picks the visible panel from the range and
	 * not from the exact value, so any new state must fall in the range of the panel it needs.
	 */
	private final int STATE_PRODUCT_INFO = 10;
	private final int STATE_ENTER_NUMBER = 21;
	private final int STATE_ENTER_CODE = 22;
	private final int STATE_CODE_ERROR = 23;
	private final int STATE_CONNECTING = 30;
	private final int STATE_CHECKING_TOKEN = 31;
	private final int STATE_CHECKING_PURCHASE = 32;
	private final int STATE_LOADING_PRODUCT = 33;
	private final int STATE_CHECKING_SUBSCRIBE = 34;
	private final int STATE_VERIFY_WAIT = 35;
	private final int STATE_LOGIN_TOKEN_PURCHASE = 36;
	private final int STATE_ERROR = 40;
	/**
	 * These select which purchaseApi call TokenRequestTask makes and which waiting text its
	 * onPreExecute shows. LOGIN_ONLY and CONFIRM_ERROR are what login mode sends in place of
	 * LOGIN_STEP and CONFIRM_STEP.
	 */
	private final int REQUEST_TYPE_LOGIN_STEP = 1;
	private final int REQUEST_TYPE_CONFIRM_STEP = 2;
	private final int REQUEST_TYPE_LOGIN_ONLY = 3;
	private final int REQUEST_TYPE_CONFIRM_ERROR = 4;
	private final int REQUEST_TYPE_VERIFY_REQUEST = 5;
	private final int REQUEST_TYPE_SMS_VERIFY = 6;
	/**
	 * Read from preferences in handleIntentExtras and replaced whenever a response carries
	 * loginToken. It is written back to preferences only on a userLoggedIn response.
	 */
	String purchaseToken;
	PreferenceStore preferenceStore;
	EditText numberInput;
	CountDownTimer countDownTimer;
	ConstraintLayout
		enterNumberLayout, productInfoLayout;
	LinearLayout waitingLayout, timerLayout, errorLayout;
	RelativeLayout toolbarLayout;
	PurchaseServerCommunication purchaseApi;
	AATextView
		productPriceText, productNameText,
		numberInfoText;
	ImageView closeButton;
	AATextView actionButton, resendTokenButton,
		goToMobileButton, errorButton;
	AATextView toolbarTitle, waitingDescText, timerText, timerDescText,
		notReceivedCodeText, errorInfoText;
	String requestedIdentifier;
	String requestedPackageName;
	String productId;
	String mobileNumber;
	/**
	 * onConfirmClicked reads this, and only the number-entry and code-entry states react to a
	 * press.
	 */
	private int currentState;
	/**
	 * Set in onStart and cleared in onStop. TokenRequestTask drops its result while this is false,
	 * so a response that arrives while the screen is stopped changes nothing.
	 */
	boolean isStarted = false;
	/**
	 * Set only for REQUEST_KEY 3. It switches the request types and makes a successful login
	 * finish with code 4 instead of starting a payment.
	 */
	boolean isLoginMode = false;

	/**
	 * With REQUEST_KEY 1, handleIntentExtras fetches the product list and returns it as result
	 * code 1 without asking for a number.
	 */
	public static void launchPurchaseLogin(Activity activity) {
		Intent intent = new Intent(activity, ActivityPurchaseLogin.class);
		intent.putExtra("REQUEST_KEY", 1);
		intent.putExtra("REQUESTED_PACKAGE_NAME", activity.getPackageName());
		activity.startActivityForResult(intent, 21);
	}

	/**
	 * The caller's own package goes in REQUESTED_PACKAGE_NAME, while the packageName argument is
	 * stored as REQUESTED_IDENTIFIER. With withInfo true the product is shown first; with false
	 * the flow goes to SMS verify or number entry.
	 */
	public static void launchPurchaseLoginWithInfo(Activity activity, String productId, String packageName, boolean withInfo) {
		Intent intent = new Intent(activity, ActivityPurchaseLogin.class);
		intent.putExtra("REQUEST_KEY", 2);
		intent.putExtra("REQUESTED_PACKAGE_NAME", activity.getPackageName());
		intent.putExtra("REQUESTED_IDENTIFIER", packageName);
		intent.putExtra("PURCHASE_WITH_INFO", withInfo);
		intent.putExtra("PRODUCT_ID", productId);
		activity.startActivityForResult(intent, 20);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_login);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		preferenceStore = new PreferenceStore(this);

		// handleIntentExtras calls setState, which touches the bound views, so bindViews has to
		// run first.
		bindViews();
		handleIntentExtras();
		setListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStarted = false;
	}

	/**
	 * The checks run in order and each stops the submit. For example, "0912345678" has 10 digits
	 * and is marked incomplete, and an 11-digit number without a leading 0 gets a message. Only a
	 * minimum length is checked, so longer input passes.
	 */
	private void submitMobileNumber() {
		mobileNumber = numberInput.getText().toString();
		if (mobileNumber.length() < 11) {
			numberInput.setError("شماره موبایل کامل نیست");
			return;
		}
		if (!mobileNumber.startsWith("0")) {
			AppUtils.showMessage("شماره را با صفر اول آن بنویسید", this);
			return;
		}
		if (!AppUtils.isOnline(this)) {
			AppUtils.showMessage("اینترنت وصل نیست", this);
			return;
		}
		if (isLoginMode) new TokenRequestTask(REQUEST_TYPE_LOGIN_ONLY).execute();
		else new TokenRequestTask(REQUEST_TYPE_LOGIN_STEP).execute();
	}

	/**
	 * An empty code and a code shorter than 4 characters each get an alert. For example, "123" is
	 * refused, while "12345" is sent as is.
	 */
	private void submitConfirmCode() {
		String code = numberInput.getText().toString();
		if (code.length() == 0) AppUtils.showAlert("لطفا کد تایید را وارد کنید", this);
		else if (code.length() < 4)
			AppUtils.showAlert("کد تایید 4 شماره است", this);
		else {
			if (isLoginMode) new TokenRequestTask(REQUEST_TYPE_CONFIRM_ERROR, code).execute();
			else new TokenRequestTask(REQUEST_TYPE_CONFIRM_STEP, code).execute();
		}
	}

	/**
	 * In any waiting, product-info or error state a press does nothing.
	 */
	final void onConfirmClicked() {
		switch (currentState) {
			case STATE_ENTER_NUMBER:
				submitMobileNumber();
				break;
			case STATE_ENTER_CODE:
				submitConfirmCode();
				break;
		}
	}

	private void handleIntentExtras() {
		// The empty default here is replaced in case 2, which re-reads the token with a null
		// default so that a missing token can be detected.
		purchaseToken = preferenceStore.getString("PURCHASE_TOKEN_LOGIN", "");
		Bundle intent = getIntent().getExtras();
		// purchaseApi is created only inside this branch, so every task depends on it. A launch
		// without REQUEST_KEY finishes canceled at once.
		if (intent != null && intent.get("REQUEST_KEY") != null) {
			requestedPackageName = intent.getString("REQUESTED_PACKAGE_NAME");
			requestedIdentifier = intent.getString("REQUESTED_IDENTIFIER", "");
			productId = intent.getString("PRODUCT_ID", "");
			purchaseApi = new PurchaseServerCommunication(this, requestedIdentifier, productId);

			// Any REQUEST_KEY value other than 1 to 3 sets no state.
			switch (intent.getInt("REQUEST_KEY")) {
				case 1:
					setState(STATE_LOADING_PRODUCT);
					// Mode 2 makes ProductInfoTask fetch all products and finish with them as
					// result code 1.
					new ProductInfoTask(2, intent.getString("REQUESTED_PACKAGE_NAME")).execute();
					break;
				case 2:
					boolean boolExtra = intent.getBoolean("PURCHASE_WITH_INFO");
					// Both values are saved only after a userLoggedIn response. When both are
					// present, a device that logged in earlier skips number entry and goes
					// straight to requestPurchase.
					mobileNumber = preferenceStore.getString("PURCHASE_MOBILE_NUMBER", null);
					purchaseToken = preferenceStore.getString("PURCHASE_TOKEN_LOGIN", null);

					if (boolExtra) new ProductInfoTask(1, requestedPackageName).execute();
					else {
						toolbarTitle.setText("فعال‌سازی");
						if (mobileNumber != null && purchaseToken != null)
							new TokenRequestTask(REQUEST_TYPE_SMS_VERIFY).execute();
						else setState(STATE_ENTER_NUMBER);
					}
					break;
				case 3:
					toolbarTitle.setText(intent.getString("TOOLBAR_TITLE"));
					setState(STATE_ENTER_NUMBER);
					isLoginMode = true;
					break;
			}
		} else finishCanceled();
	}

	/**
	 * Result codes set in this class: 1 is the product list, 2 a verified purchase, 3 a login
	 * without a transaction, 4 a login-only success, and 5 fetched purchases. The raw server JSON
	 * goes in RESULT_JSON.
	 */
	void finishWithResult(int resultCode, String resultSms) {
		Intent intent = new Intent();
		intent.putExtra("RESULT_CODE", resultCode);
		intent.putExtra("json example", "json example");
		intent.putExtra("RESULT_JSON", resultSms);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Expects "price" and "name" in the JSON. The price is parsed, reformatted and given a toman
	 * suffix, and a JSONException cancels the screen.
	 */
	void showProductInfo(String response) {
		String title, price;
		try {
			JSONObject jsonObject = new JSONObject(response);
			price = jsonObject.getString("price");
			title = jsonObject.getString("name");
			toolbarTitle.setText("خرید " + title);
			productNameText.setText(title);
			productPriceText.setText(AppUtils.formatNumber(AppUtils.parseNumber(price)) + " تومان");

		} catch (JSONException e) {
			e.printStackTrace();
			finishCanceled();
		}
		setState(STATE_PRODUCT_INFO);
	}

	/**
	 * The timer row is hidden first so that only the code-entry state shows it. numberInfoText is
	 * hidden on every call, and TokenRequestTask shows it again afterwards when there is a
	 * message. For example, setState(31) falls in 30–39, so the waiting panel shows with the
	 * token-check text. Codes of 50 and above change no panel.
	 */
	void setState(final int stateCode) {
		currentState = stateCode;
		timerLayout.setVisibility(View.GONE);

		// Below 20: product info, 20-29: number/code entry, 30-39: waiting, 40-49: error
		if (stateCode < 20) {
			productInfoLayout.setVisibility(View.VISIBLE);
			enterNumberLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.GONE);
		} else if (stateCode >= 30) {
			if (stateCode < 40) {
				productInfoLayout.setVisibility(View.GONE);
				enterNumberLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				waitingLayout.setVisibility(View.VISIBLE);
			} else if (stateCode < 50) {
				productInfoLayout.setVisibility(View.GONE);
				enterNumberLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				waitingLayout.setVisibility(View.GONE);
			}
		} else {
			productInfoLayout.setVisibility(View.GONE);
			enterNumberLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.GONE);
		}

		// The keyboard opens only for number entry and is hidden in every other state.
		if (stateCode == STATE_ENTER_NUMBER) AppUtils.showKeyboard(this, numberInput);
		else AppUtils.hideKeyboard(this, numberInput);
		numberInfoText.setVisibility(View.GONE);
		switch (stateCode) {
			case STATE_ENTER_NUMBER:
				numberInput.setHint(getString(R.string.mobile_number_example));
				resendTokenButton.setVisibility(View.GONE);
				timerLayout.setVisibility(View.GONE);
				actionButton.setText(getString(R.string.confirm_number));
				break;
			case STATE_ENTER_CODE:
				timerLayout.setVisibility(View.VISIBLE);
				// Clears the typed number so the same field can take the code, while mobileNumber
				// keeps the number.
				numberInput.setText("");
				resendTokenButton.setVisibility(View.GONE);
				numberInput.setHint(getString(R.string.enter_confirm_code));
				actionButton.setText(getString(R.string.confirm_code));
				// Each entry into code entry restarts the two-minute countdown, including the
				// entry made after a wrong code.
				startResendTimer();
				break;
			case STATE_CHECKING_PURCHASE:
				waitingDescText.setText(getString(R.string.waiting_checking_purchase));
				break;
			case STATE_CONNECTING:
				waitingDescText.setText(getString(R.string.waiting_connecting_to_server));
				break;
			case STATE_LOADING_PRODUCT:
				waitingDescText.setText(getString(R.string.waiting_get_product_info));
				toolbarTitle.setText(getString(R.string.getin_product_info_title));
				break;
			case STATE_CHECKING_SUBSCRIBE:
				waitingDescText.setText(getString(R.string.checking_subscribe_state));
				break;
			case STATE_LOGIN_TOKEN_PURCHASE:
				Log.d("ssssssssssss", "changeState: PURCHASE_BY_LOGIN_TOKEN");
				waitingDescText.setText(getString(R.string.preparing_purchase_by_mobile_number, mobileNumber));
				break;
			case REQUEST_TYPE_VERIFY_REQUEST:
				waitingDescText.setText(getString(R.string.logging_in));
				break;
			case STATE_CHECKING_TOKEN:
				waitingDescText.setText(getString(R.string.waiting_checking_token_code));
				break;
		}
	}

	void setListeners() {
		// Every listener is given this activity.
		actionButton.setOnClickListener(new SubmitClickListener(this));
		goToMobileButton.setOnClickListener(new SendSmsClickListener(this));
		numberInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
		resendTokenButton.setOnClickListener(new ResendClickListener(this));
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		errorButton.setOnClickListener(new ErrorButtonClickListener(this));
	}

	void bindViews() {
		toolbarLayout = findViewById(R.id.rl_toolbar);

		numberInput = findViewById(R.id.et_number);
		waitingLayout = findViewById(R.id.ll_waiting);
		timerLayout = findViewById(R.id.ll_timer);
		errorLayout = findViewById(R.id.ll_error);
		enterNumberLayout = findViewById(R.id.cl_enter_number);
		productInfoLayout = findViewById(R.id.cl_product_info);


		waitingDescText = findViewById(R.id.tv_waiting_desc);
		timerText = findViewById(R.id.tv_timer);
		timerDescText = findViewById(R.id.tv_timer_desc);
		notReceivedCodeText = findViewById(R.id.tv_havent_received_code);
		errorInfoText = findViewById(R.id.tv_error_info);

		errorButton = findViewById(R.id.btn_error);
		goToMobileButton = findViewById(R.id.btn_go_to_mobile);
		toolbarTitle = findViewById(R.id.tv_toolbar_title);
		productPriceText = findViewById(R.id.tv_product_price);
		productNameText = findViewById(R.id.tv_product_name);
		numberInfoText = findViewById(R.id.tv_number_info);

		actionButton = findViewById(R.id.tv_btn);
		resendTokenButton = findViewById(R.id.tv_resend_token);
		closeButton = findViewById(R.id.iv_close);
	}

	/**
	 * Uses RESULT_CODE -1 and carries no JSON. The result is still RESULT_OK, so the caller has to
	 * check the extra.
	 */
	void finishCanceled() {
		Intent intent = new Intent();
		intent.putExtra("RESULT_CODE", -1);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Cancels any running timer so that restarts never leave two timers updating the same views.
	 * 120 * 1000 ms with a 1000 ms interval gives about 120 ticks.
	 */
	void startResendTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		countDownTimer = new CodeCountdownTimer(this, 120 * 1000, 1000).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			setState(STATE_CHECKING_PURCHASE);
			Handler handler = new Handler();
			handler.postDelayed(new StartPurchaseVerifyRunnable(this), 3000);
		} else finishCanceled();
	}


	/**
	 * One task class covers all six request types. The code argument is used only by the two
	 * confirm types.
	 */
	class TokenRequestTask extends AsyncTask<Void, Void, String> {
		int requestType;
		String responseJson, productCode, purchaseSource;
		private String persianMessage, transactionId;

		TokenRequestTask(int reqType) {
			requestType = reqType;
		}

		TokenRequestTask(int reqType, String code) {
			requestType = reqType;
			productCode = code;
		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				switch (requestType) {
					case REQUEST_TYPE_LOGIN_STEP:
						responseJson = purchaseApi.registerDevice(mobileNumber, "purchase");
						break;
					case REQUEST_TYPE_CONFIRM_STEP:
						responseJson = purchaseApi.loginWithSms(mobileNumber, productCode, "1");
						break;
					case REQUEST_TYPE_LOGIN_ONLY:
						responseJson = purchaseApi.registerDevice(mobileNumber, "login");
						break;
					case REQUEST_TYPE_CONFIRM_ERROR:
						responseJson = purchaseApi.loginWithSms(mobileNumber, productCode, "-1");
						break;
					case REQUEST_TYPE_VERIFY_REQUEST:
						responseJson = purchaseApi.loginWithToken(mobileNumber, purchaseToken, true);
						break;
					case REQUEST_TYPE_SMS_VERIFY:
						responseJson = purchaseApi.requestPurchase(purchaseToken, mobileNumber);
						break;
				}
				// The response may carry the login token, so it is not logged
				Log.d("ssssssssssss", "sendTokenRequest request_type = " + requestType);

				JSONObject jsonObject = new JSONObject(responseJson);
				if (jsonObject.has("msgPersian"))
					persianMessage = jsonObject.getString("msgPersian");
				if (jsonObject.has("transactionId") && !jsonObject.isNull("transactionId"))
					transactionId = jsonObject.getString("transactionId");
				if (jsonObject.has("loginToken"))
					purchaseToken = jsonObject.getString("loginToken");

				return jsonObject.getString("msg");
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.d("ssssssssssss", "onPostExecute: sendTokenRequest = " + response);
			if (!isStarted) return;
			if (response == null) {
				finishCanceled();
				return;
			}
			int state;
			switch (response) {
				case "userLoggedIn":
					state = 0;
					break;
				case "userPurchasesFetched":
					state = 1;
					break;
				case "tokenIncorrect":
					state = 2;
					break;
				case "manyRequest":
					state = 3;
					break;
				case "unknownError":
					state = 4;
					break;
				case "verifyTokenRequested":
					state = 5;
					break;
				case "sms_verify_request_error":
					state = 6;
					break;
				default:
					state = -1;
			}

			switch (state) {
				case 0:
					// User logged in
					preferenceStore.putString("PURCHASE_TOKEN_LOGIN", purchaseToken);
					preferenceStore.putString("PURCHASE_MOBILE_NUMBER", mobileNumber);
					if (isLoginMode) finishWithResult(4, responseJson);
					else {
						// TRANSACTION_ID is saved for PurchaseVerifyTask to read later, and the
						// payment page reports back through onActivityResult.
						if (transactionId != null) {
							preferenceStore.putString("TRANSACTION_ID", transactionId);
							Intent intent = new Intent(ActivityPurchaseLogin.this, ActivityPurchaseWebview.class);
							intent.putExtra("transactionId", transactionId);
							startActivityForResult(intent, 2);
						} else finishWithResult(3, responseJson);
					}
					break;
				case 1:
					// User purchased
					finishWithResult(5, responseJson);
					break;
				case 2:
					// Token incorrect
					setState(STATE_ENTER_CODE);
					AppUtils.showAlert(persianMessage, ActivityPurchaseLogin.this);
					break;
				case 6:
					setState(STATE_ENTER_NUMBER);
					AppUtils.showAlert(persianMessage, ActivityPurchaseLogin.this);
					break;
				case 5:
					// The text is set before setState, which hides numberInfoText; the check after
					// the switch shows it again.
					if (persianMessage != null)
						numberInfoText.setText(persianMessage);
					setState(STATE_ENTER_CODE);
					break;
				case 4:
				case 3:
					// Too many requests or unknown error
					setState(STATE_ERROR);
					toolbarTitle.setText(isLoginMode ? "خطا در ورود" : "خطا در خرید");
					errorInfoText.setText(persianMessage);
					break;
			}
			// This runs after every outcome, so any server message stays visible under the input.
			if (persianMessage != null)
				numberInfoText.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			purchaseSource = getString(R.string.purchase_source);
			setState(requestType == REQUEST_TYPE_LOGIN_STEP || requestType == REQUEST_TYPE_LOGIN_ONLY ? STATE_CONNECTING :
				(requestType == REQUEST_TYPE_SMS_VERIFY ? STATE_LOGIN_TOKEN_PURCHASE : STATE_CHECKING_TOKEN));
			Log.d("ssssssssssss", "onPreExecute: " + requestType);
		}
	}

	/**
	 * Reads the TRANSACTION_ID saved after login. It returns 1 only when purchaseState is "ok";
	 * any other state, a network error or a JSON error gives -1, and onPostExecute cancels the
	 * screen.
	 */
	class PurchaseVerifyTask extends AsyncTask<Void, Void, Integer> {
		String purchaseVerifyResponse;

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				purchaseVerifyResponse = purchaseApi.verifyPurchase(mobileNumber, preferenceStore.getValue("TRANSACTION_ID"));
				Log.d("ssssssssssss", "doInBackground: purchaseVerify = " + purchaseVerifyResponse);
				JSONObject jsonObject = new JSONObject(purchaseVerifyResponse);
				String purchaseState = jsonObject.getString("purchaseState");
				if (purchaseState.equals("ok")) {
					// ارسال نتیجه به اکتیویتی خرید
					return 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			if (integer > 0) {
				finishWithResult(2, purchaseVerifyResponse);
			} else finishCanceled();
		}
	}

	/**
	 * Mode 2 fetches the product list and finishes with it, and any other mode fetches one
	 * product's info and shows it. An IOException returns null, which shows the error panel
	 * instead of canceling.
	 */
	class ProductInfoTask extends AsyncTask<Void, Void, String> {
		String responseData;
		int requestMode;

		ProductInfoTask(int requestMode, String data) {
			this.requestMode = requestMode;
			responseData = data;
		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				if (requestMode == 2)
					return purchaseApi.fetchProducts();
				else return purchaseApi.fetchProductInfo();
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.d("ssssssssssss", "onPostExecute: getProductInfo =" + response);
			if (response == null) {
				setState(STATE_ERROR);
				toolbarTitle.setText("خطا در خرید");
				errorInfoText.setText("خطایی در دریافت اطلاعات محصول رخ داد، لطفا بعدا دوباره تلاش کنید.");
			} else if (requestMode == 2) {
				finishWithResult(1, response);
			} else showProductInfo(response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// For REQUEST_KEY 1 handleIntentExtras has already set this state, so calling it again
			// only repeats the same texts.
			setState(STATE_LOADING_PRODUCT);
		}
	}
}
