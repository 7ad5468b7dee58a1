package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common.AModelActivity;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.CardDetails;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The portal's billing screens: the card and account forms with the live e-mail check, the terms
 * and the operator's billing page. Each server step runs through BillingModel, and its result
 * comes back through the AModelActivity callbacks.
 */
public final class InAppBillingActivity extends AModelActivity implements DialogInterface.OnClickListener {
	/** Intent extra: the layout shown first (the new-account form when absent). */
	static final String EXTRA_LAYOUT = "layout";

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
	// What the operator's page shows once the purchase went through
	String successText = "result=successful";
	ImageView emailIcon;
	View progressView;
	WebView webView;
	AlertDialog.Builder successDialogBuilder;
	View.OnClickListener buttonClickListener = new BillingButtonListener(this);
	View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
	TextView.OnEditorActionListener emailActionListener = new EditorActionListener(this);
	CardDetails model = new CardDetails();
	private BillingModel billing;
	private String playerSettings = "";
	private ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is static so other classes reach the running screen; each new screen replaces it.
		context = this;
		this.billing = new BillingModel(this, new Device(this));
		// billingConfig must be set before the activity starts, as openBillingScreen does.
		this.termsText = billingConfig.getTermsText();
		this.successDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE)
				.setMessage(R.string.IAB_PURCHASE_ITEM_SUCCESS)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, this);
		int layout = getIntent().getIntExtra(EXTRA_LAYOUT, R.layout.iab_layout_create_new_account);
		// Only the new-account form has a portrait variant.
		if (layout == R.layout.iab_layout_create_new_account
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			layout = R.layout.iab_layout_create_new_account_portrait;
		showLayout(layout);
	}

	/** Keeps in the form model what the fields of the layout on screen hold. */
	static void commitInput(InAppBillingActivity activity, int layout) {
		// layout is not read: readForm fills the model from whatever fields are on screen.
		com.solsatra.android.GAND.GloftKRHP.iab.InAppBillingActivity.readForm(activity, activity.model);
	}

	/** Builds from the form the request that the server steps send. */
	static void collectInput(InAppBillingActivity activity) {
		CardDetails form = activity.model;
		// These are pairs of key and value. A null value drops the whole pair, so its key is not
		// sent at all.
		String[] values = { "item", InAppBilling.contentId, "email", form.getEmail(), "password", form.getAccountId(),
				"owner", form.getOwnerName(), "card", form.getCardNumber(), "expiry", form.getExpiryCode(),
				"cvv", form.getSecurityCode() };
		StringBuilder data = new StringBuilder();
		// The "&" goes only before the second pair and later ones, e.g. two set values give
		// "item=…&email=…".
		for (int i = 0; i < values.length; i += 2)
			if (values[i + 1] != null)
				data.append(data.length() > 0 ? "&" : "").append(values[i]).append('=')
						.append(Device.ValidateStringforURL(values[i + 1]));
		activity.playerSettings = data.toString();
	}

	/** Invalid input: the login form shows its error screen, every other form the wrong-data one. */
	static void showInputError(InAppBillingActivity activity) {
		// The wrong-password screen counts as the login form, so a second error stays on it.
		if (activity.currentLayout == R.layout.iab_layout_login
				|| activity.currentLayout == R.layout.iab_layout_login_wrong_email_password)
			activity.showLayout(R.layout.iab_layout_login_wrong_email_password);
		else
			activity.showLayout(R.layout.iab_layout_create_new_account_wrong_data);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// b & 0xff gives 0 to 255, so each byte prints as two lowercase digits, e.g. -1 as ff.
			// The 16 MD5 bytes give 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			// Any failure, a null text included, returns the empty string.
			return "";
		}
	}

	/**
	 * Moves to a screen: 7 buys with a new account, 8 shows the login form, 12 the new-account
	 * form, 24 buys with a renewed card, 26 and 31 log in to buy, 33 asks for a new password, 44
	 * closes the billing screens.
	 */
	void showScreen(int screen) {
		// The screen is recorded even for numbers the switch does not handle.
		this.currentScreen = screen;
		switch (screen) {
		case 7:
			// The live check found the address taken, so the email-exists form is shown instead of
			// buying.
			if (this.emailExists) {
				showLayout(R.layout.iab_layout_create_new_account_email_exists);
				break;
			}
			this.retryScreen = screen;
			// With existingAccount false, back from the expired-card screen leads to the
			// new-account form.
			this.existingAccount = false;
			showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
			this.billing.launchCreatePayment();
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
			this.billing.launchAddPayment();
			break;
		case 26:
		case 31:
			this.retryScreen = screen;
			// With existingAccount true, back from the expired-card screen leads to the login
			// form.
			this.existingAccount = true;
			showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
			this.billing.launchLogin();
			break;
		case 33:
			// The progress is hidden on the UI thread before the login form is shown again.
			runOnUiThread(new HideProgressRunnable(this));
			showLayout(R.layout.iab_layout_login);
			break;
		case 44:
			// This is cleared before finish, so a page that loads late no longer checks for
			// success.
			this.wapBillingActive = false;
			finish();
			break;
		default:
			break;
		}
	}

	void showLayout(int layout) {
		// buttons is emptied at once, while the new layout is loaded later on the UI thread.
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
			// Any other back button leads to the new-account form.
			showLayout(R.layout.iab_layout_create_new_account);
			break;
		}
	}

	void setProgressVisibility(int id, int visibility) {
		findViewById(id).setVisibility(visibility);
	}

	void setButtonVisibility(int id, int visibility) {
		findViewById(id).setVisibility(visibility);
	}

	void applyVisibility(int visibility) {
		// progressView is null until a layout holding ProgressBarFP has loaded.
		if (this.progressView != null)
			this.progressView.setVisibility(visibility);
	}

	/** The address checked is the form's: it stays in the form when the screen is shown again. */
	void checkEmail(String mail) {
		this.model.setEmail(mail);
		// The flags are reset before the thread starts, so no result of an earlier address is read
		// while this check runs.
		this.emailCheckPending = true;
		this.emailExists = false;
		this.emailRejected = false;
		new Thread(new EmailCheckRunnable(this, mail)).start();
	}

	/** OK on the billing page's success dialog: it reports "bought" as the portal's success dialog does, the screens close. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// SuccessDialogListener's onClick reads only statics, so a null owner is enough here.
		new SuccessDialogListener(null).onClick(dialog, which);
		showScreen(44);
	}

	/** The billing page finished loading: look for the operator's success answer. */
	void onPageLoaded() {
		if (this.wapBillingActive)
			runOnUiThread(new PurchaseResultChecker(this));
	}

	void onLayoutLoaded() {
		// This is null when the layout has no ProgressBarFP.
		this.progressView = findViewById(R.id.ProgressBarFP);
	}

	/** Puts what was typed on the other screens back into the form fields. */
	void initCardForm() {
		int[] ids = { R.id.etEmail, R.id.etPassword, R.id.etName, R.id.etCard1, R.id.etCard2, R.id.etCard3,
				R.id.etCard4, R.id.etMonth, R.id.etYear, R.id.etSecureCode };
		String[] values = { this.model.getEmail(), this.model.getAccountId(), this.model.getOwnerName(),
				this.model.getCardPart1(), this.model.getCardPart2(), this.model.getCardPart3(),
				this.model.getCardPart4(), this.model.getExpiryMonth(), this.model.getExpiryYear(),
				this.model.getSecurityCode() };
		for (int i = 0; i < ids.length; i++) {
			EditText field = (EditText) findViewById(ids[i]);
			// Fields missing from the current layout are skipped, and so are values not yet typed.
			if (field != null && values[i] != null)
				field.setText(values[i]);
		}
	}

	ArrayList<Button> getButtons() {
		return this.buttons;
	}

	String formatString(int res, String token, String value) {
		return formatString(getString(res), token, value);
	}

	String formatString(String text, String token, String value) {
		// A null value removes the token, as in GLOFTHelper.getStringFormated.
		return text.replace(token, value != null ? value : "");
	}

	/**
	 * A refused step: rejected fields show the wrong-data form; without an answer from the server the
	 * screens close and the portal offers to pay another way; any other answer shows the failure
	 * screen.
	 */
	private void showRefusal(int code) {
		// 100003 to 100006, 200005 and 200006 are the codes shown as rejected fields.
		if ((code >= 100003 && code <= 100006) || code == 200005 || code == 200006) {
			showLayout(R.layout.iab_layout_create_new_account_wrong_data);
		} else if (code == -1) {
			showScreen(44);
			((Activity) SUtils.getContext()).runOnUiThread(new ShowCustomDialogRunnable(this));
		} else {
			showLayout(R.layout.iab_layout_cc_transaction_failed);
		}
	}

	/** The form, sent with each step. */
	@Override
	public String getPlayerSettings() {
		return this.playerSettings;
	}

	@Override
	public void onWaitingResult(boolean ok, int messageId) {
	}

	@Override
	public void onLoginResult(boolean ok, int code) {
		// A login leads to the card check before buying. 100003 and 100004 show the wrong e-mail
		// or password form; any other code goes through showRefusal.
		if (ok)
			this.billing.launchHasPayment();
		else if (code == 100003 || code == 100004)
			showLayout(R.layout.iab_layout_login_wrong_email_password);
		else
			showRefusal(code);
	}

	/** Only a buy the server confirms is reported as bought, through the success dialog. */
	@Override
	public void onBuyResult(boolean ok, int code) {
		if (ok)
			this.billing.launchQueryConfirm();
		else
			showRefusal(code);
	}

	@Override
	public void onQueryConfirmResult(boolean ok, int code) {
		if (ok) {
			// Type 4 is asked for only after the server confirmed the buy; the billing screens
			// close right after.
			GLOFTHelper.GetInstance().showDialog(4, InAppBilling.itemId);
			showScreen(44);
		} else {
			showRefusal(code);
		}
	}

	@Override
	public void onCreatePaymentResult(boolean ok, int code) {
		if (ok)
			this.billing.launchBuy();
		else
			showRefusal(code);
	}

	/** A logged-in account without a valid card renews it on the expired-card screen. */
	@Override
	public void onHasPaymentResult(boolean ok) {
		if (ok) {
			this.billing.launchBuy();
		} else {
			showLayout(R.layout.iab_layout_credit_card_expired);
		}
	}

	@Override
	public void onAddPaymentResult(boolean ok, int code) {
		if (ok)
			this.billing.launchBuy();
		else
			showRefusal(code);
	}
}
