package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common.AModelActivity;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.CardDetails;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The portal's billing screens: the card and account forms with the live e-mail check, the terms
 * and the operator's billing page. Each server step runs through BillingModel, and its result
 * comes back through the AModelActivity callbacks.
 */
public final class InAppBillingActivity extends AModelActivity {
	/** Intent extra: the layout shown first (the new-account form when absent). */
	static final String EXTRA_LAYOUT = "layout";

	/** The form fields whose values are kept from one screen to the next. */
	private static final int[] FORM_FIELDS = { R.id.etEmail, R.id.etPassword, R.id.etCardNumber,
			R.id.etExpirationMonth, R.id.etExpirationYear, R.id.etSecureCode };

	static Context context;
	static BillingInfo billingConfig;

	int currentLayout;
	int previousLayout;
	int retryScreen;
	int currentScreen;
	boolean existingAccount;
	boolean emailCheckPending;
	boolean emailRejected;
	boolean emailExists;
	boolean purchaseFinished;
	boolean wapBillingActive;
	String checkedEmail;
	String priceText;
	String termsText;
	String successText;
	ImageView emailIcon;
	View progressView;
	WebView webView;
	AlertDialog.Builder successDialogBuilder;
	View.OnClickListener buttonClickListener = new BillingButtonListener(this);
	View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
	TextView.OnEditorActionListener emailActionListener = new EditorActionListener(this);
	CardDetails model = new CardDetails();
	private BillingModel billing;
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private HashMap<Integer, String> input = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.billing = new BillingModel(this, new Device(this));
		this.successText = billingConfig.getItemValue(InAppBilling.contentId, "success");
		this.successDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE)
				.setMessage(R.string.IAB_PURCHASE_ITEM_SUCCESS)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new SuccessDialogListener(
						new DialogRunnable(GLOFTHelper.GetInstance(), InAppBilling.itemId, 4)));
		showLayout(getIntent().getIntExtra(EXTRA_LAYOUT, R.layout.iab_layout_create_new_account));
	}

	/** Keeps what the fields of the given layout hold, if it is the one on screen. */
	static void commitInput(InAppBillingActivity activity, int layout) {
		if (layout != activity.currentLayout)
			return;
		for (int id : FORM_FIELDS) {
			EditText field = (EditText) activity.findViewById(id);
			if (field != null)
				activity.input.put(id, field.getText().toString());
		}
	}

	/** Hands the kept input to the form model. The password is the account's key. */
	static void collectInput(InAppBillingActivity activity) {
		CardDetails form = activity.model;
		form.setEmail(activity.input.get(R.id.etEmail));
		form.setAccountId(activity.input.get(R.id.etPassword));
		form.setOwnerName(activity.input.get(R.id.etEmail));
		String number = activity.input.get(R.id.etCardNumber);
		if (number != null && number.length() >= 16) {
			form.setCardPart1(number.substring(0, 4));
			form.setCardPart2(number.substring(4, 8));
			form.setCardPart3(number.substring(8, 12));
			form.setCardPart4(number.substring(12));
		} else {
			form.setCardPart1(number);
		}
		form.setExpiryMonth(activity.input.get(R.id.etExpirationMonth));
		form.setExpiryYear(activity.input.get(R.id.etExpirationYear));
		form.setSecurityCode(activity.input.get(R.id.etSecureCode));
	}

	/** Invalid input: the login form shows its error screen, every other form the wrong-data one. */
	static void showInputError(InAppBillingActivity activity) {
		if (activity.currentLayout == R.layout.iab_layout_login
				|| activity.currentLayout == R.layout.iab_layout_login_wrong_email_password)
			activity.showLayout(R.layout.iab_layout_login_wrong_email_password);
		else
			activity.showLayout(R.layout.iab_layout_create_new_account_wrong_data);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Moves to a screen: 7 buys with a new account, 8 shows the login form, 12 the new-account
	 * form, 24 buys with a renewed card, 26 and 31 log in to buy, 33 asks for a new password, 44
	 * closes the billing screens.
	 */
	void showScreen(int screen) {
		this.currentScreen = screen;
		switch (screen) {
		case 7:
			if (this.emailExists) {
				showLayout(R.layout.iab_layout_create_new_account_email_exists);
				break;
			}
			this.retryScreen = screen;
			this.existingAccount = false;
			showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
			this.billing.launchPhase6();
			break;
		case 8:
			showLayout(R.layout.iab_layout_login);
			break;
		case 12:
			this.emailExists = false;
			showLayout(R.layout.iab_layout_create_new_account);
			break;
		case 24:
			this.retryScreen = screen;
			showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
			this.billing.launchPhase8();
			break;
		case 26:
		case 31:
			this.retryScreen = screen;
			this.existingAccount = true;
			showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
			this.billing.launchPhase3();
			break;
		case 33:
			runOnUiThread(new HideProgressRunnable(this));
			showLayout(R.layout.iab_layout_login);
			break;
		case 44:
			this.wapBillingActive = false;
			finish();
			break;
		default:
			break;
		}
	}

	void showLayout(int layout) {
		this.buttons.clear();
		runOnUiThread(new ScreenLoader(this, layout, this));
	}

	/** A back button leads to the form it was reached from. */
	void goBack(int viewId) {
		switch (viewId) {
		case R.id.bt_ly_forgot_password_back:
		case R.id.bt_ly_login_wrong_email_password_back:
			showLayout(R.layout.iab_layout_login);
			break;
		case R.id.bt_ly_credit_card_expired_back:
			showLayout(this.existingAccount ? R.layout.iab_layout_login : R.layout.iab_layout_create_new_account);
			break;
		default:
			showLayout(R.layout.iab_layout_create_new_account);
			break;
		}
	}

	void setProgressVisibility(int id, int visibility) {
		findViewById(id).setVisibility(visibility);
	}

	void setButtonVisibility(int id, int visibility) {
		((Button) findViewById(id)).setVisibility(visibility);
	}

	void applyVisibility(int visibility) {
		if (this.progressView != null)
			this.progressView.setVisibility(visibility);
	}

	void checkEmail(String mail) {
		this.emailCheckPending = true;
		this.emailExists = false;
		this.emailRejected = false;
		new Thread(new EmailCheckRunnable(this, mail)).start();
	}

	/** The billing page finished loading: look for the operator's success answer. */
	void onPageLoaded() {
		if (this.wapBillingActive)
			runOnUiThread(new PurchaseResultChecker(this));
	}

	void onLayoutLoaded() {
		this.progressView = findViewById(R.id.ProgressBarFP);
	}

	/** Puts the kept input back into the form fields of the new layout. */
	void initCardForm() {
		for (int id : FORM_FIELDS) {
			EditText field = (EditText) findViewById(id);
			if (field != null && this.input.get(id) != null)
				field.setText(this.input.get(id));
		}
	}

	ArrayList<Button> getButtons() {
		return this.buttons;
	}

	String formatString(int res, String token, String value) {
		return formatString(getString(res), token, value);
	}

	String formatString(String text, String token, String value) {
		return text.replace(token, value != null ? value : "");
	}

	/** A refused step: rejected fields show the wrong-data form, any other answer the failure screen. */
	private void showRefusal(int code) {
		if (code > 100000)
			showLayout(R.layout.iab_layout_create_new_account_wrong_data);
		else
			showLayout(R.layout.iab_layout_cc_transaction_failed);
	}

	@Override
	public Object getPlayerSettings() {
		return this.model;
	}

	@Override
	public void onWaitingResult(boolean ok, int messageId) {
	}

	@Override
	public void onLoginResult(boolean ok, int code) {
		if (ok)
			this.billing.launchPhase7();
		else
			showLayout(R.layout.iab_layout_login_wrong_email_password);
	}

	/** Only a buy the server confirms is reported as bought, through the success dialog. */
	@Override
	public void onBuyResult(boolean ok, int code) {
		if (ok)
			this.billing.launchPhase5();
		else
			showRefusal(code);
	}

	@Override
	public void onQueryConfirmResult(boolean ok, int code) {
		if (ok) {
			GLOFTHelper.GetInstance().showDialog(4, InAppBilling.itemId);
			showScreen(44);
		} else {
			showRefusal(code);
		}
	}

	@Override
	public void onCreatePaymentResult(boolean ok, int code) {
		if (ok)
			this.billing.launchPhase4();
		else
			showRefusal(code);
	}

	/** A logged-in account without a valid card renews it on the expired-card screen. */
	@Override
	public void onHasPaymentResult(boolean ok) {
		if (ok) {
			this.billing.launchPhase4();
		} else {
			showLayout(R.layout.iab_layout_credit_card_expired);
		}
	}

	@Override
	public void onAddPaymentResult(boolean ok, int code) {
		if (ok)
			this.billing.launchPhase4();
		else
			showRefusal(code);
	}
}
