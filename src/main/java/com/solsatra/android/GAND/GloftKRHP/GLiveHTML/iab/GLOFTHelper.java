package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garsafen.mobile.api.PaymentSession;
import com.garsafen.mobile.api.Result;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;
import com.solsatra.android.GAND.GloftKRHP.iab.BokuIABActivity;
import com.solsatra.android.GAND.GloftKRHP.R;

import java.util.ArrayList;

/**
 * The portal's purchase orchestrator: it holds the billing info of the purchase, offers the payment
 * methods, starts the chosen one and builds the billing dialogs that DialogRunnable shows.
 */
final class GLOFTHelper {
	/** Id of the purchase request: the SMS code request and key 39 of the result bundle. */
	static String requestId;
	/** The context that sends the purchase SMS. */
	static Context context;
	static XPlayer serverConnection;
	private static GLOFTHelper instance;

	BillingInfo billingInfo;
	BillingInfo serverInfo;
	/** The payment option chosen in the list; SelectionListener writes it. */
	int selectedIndex;
	String creditCardBillingType = BillingInfo.CREDIT_CARD;
	String bokuBillingType = BillingInfo.BOKU;
	CharSequence bokuLabel = "Mobile phone bill";

	/**
	 * billingInfo and serverInfo are one object, so a method set through one is read through the
	 * other. Each new helper replaces instance.
	 */
	GLOFTHelper(BillingInfo info) {
		this.billingInfo = info;
		this.serverInfo = info;
		Device.billingInfo = info;
		instance = this;
	}

	static String GetItemId() {
		return InAppBilling.itemId;
	}

	static String GetItemDescription() {
		// InAppBilling.init must run first: until a helper is built, instance is null.
		return instance.billingInfo.getItemValue(InAppBilling.contentId, "name");
	}

	static GLOFTHelper GetInstance() {
		return instance;
	}

	static XPlayer GetXPlayer() {
		// The connection is created once, on first use, from the context InAppBilling.init stored,
		// so that context must be set before.
		if (serverConnection == null)
			serverConnection = new XPlayer(new Device(context));
		return serverConnection;
	}

	static BillingInfo getServerInfo() {
		return instance.serverInfo;
	}

	static String getStringFormated(int res, String token, String value) {
		return getStringFormated(SUtils.getContext().getString(res), token, value);
	}

	static String getStringFormated(String text, String token, String value) {
		// A null value removes the token. For example, "Buy # now" with token "#" and value "5"
		// gives "Buy 5 now"; with null it gives "Buy  now".
		return text.replace(token, value != null ? value : "");
	}

	/**
	 * The carrier-billing SDK's payment session decides, as in the game's BokuIABActivity: OK leaves
	 * the purchase pending, any other answer ends it as failed.
	 */
	static void ProcessTransactionBOKU(String itemId) {
		PaymentSession session = BokuIABActivity.newSession(requestId, itemId);
		instance.showDialog(session.getResultCode() == Result.OK.getCode() ? 6 : 5, itemId);
	}

	/**
	 * Dialogs are built on the UI thread, so this posts to the portal's activity.
	 * SUtils.getContext() must be that Activity or the cast fails.
	 */
	void showDialog(int type, String itemId) {
		((Activity) SUtils.getContext()).runOnUiThread(new DialogRunnable(this, itemId, type));
	}

	/** Starts the purchase of an item: the user picks a payment option, OK goes on with it. */
	void processItem(String itemId) {
		Context ui = SUtils.getContext();
		// requestId takes the item id here; the result listeners send it under key 39.
		requestId = itemId;
		ArrayList<CharSequence> options = new ArrayList<CharSequence>();
		// An option is listed only when setBillingMethod accepts that method. The list order is
		// card, mobile bill, new card.
		if (this.billingInfo.setBillingMethod(this.creditCardBillingType))
			options.add(ui.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD));
		if (this.billingInfo.setBillingMethod(this.bokuBillingType))
			options.add(this.bokuLabel);
		// Adding a new card is offered only when the card method is accepted and LManager reports
		// a payment type other than -1.
		if (this.billingInfo.setBillingMethod(this.creditCardBillingType) && LManager.GetUserPaymentType() != -1)
			options.add(ui.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD));
		// The same array goes to the list and to PaymentOptionClickListener, so a position in one
		// is the same position in the other. With no accepted method the list is empty.
		CharSequence[] items = options.toArray(new CharSequence[options.size()]);
		// This matches the preselected position 0 given to setSingleChoiceItems; SelectionListener
		// changes it when the user picks another option.
		this.selectedIndex = 0;
		new AlertDialog.Builder(ui).setSingleChoiceItems(items, 0, new SelectionListener(this))
				.setPositiveButton(android.R.string.ok, new PaymentOptionClickListener(this, items))
				.setNegativeButton(android.R.string.cancel, new HelperBundleConfirmListener(this))
				.setOnCancelListener(new HelperBundleBackListener(this)).show();
	}

	/** Offers the payment methods again for the same item. */
	void retry() {
		((Activity) SUtils.getContext()).runOnUiThread(new ItemIdRunnable(this));
	}

	void startCreditCardPurchase() {
		openBillingScreen(R.layout.iab_layout_create_new_account);
	}

	/** The operator's billing page, reached through the billing server. */
	void startWapPurchase() {
		openBillingScreen(R.layout.iab_layout_wap_billing);
	}

	private void openBillingScreen(int layout) {
		Context ui = SUtils.getContext();
		// This must be set before startActivity, because the activity's onCreate reads
		// billingConfig for the terms text.
		InAppBillingActivity.billingConfig = this.billingInfo;
		ui.startActivity(new Intent(ui, InAppBillingActivity.class).putExtra(InAppBillingActivity.EXTRA_LAYOUT, layout));
	}

	/** Premium SMS sent from the device, confirmed by the billing server. */
	void startDevicePurchase(String itemId) {
		// The connection is created here, on the calling thread, before PaymentRunnable starts.
		GetXPlayer();
		new Thread(new PaymentRunnable(this, itemId)).start();
	}

	/** HTTP billing on the operator's page, once the user confirms the price. */
	void startServerPurchase() {
		showDialog(2, GetItemId());
	}

	/** The item paid with the card or account, once the user confirms the price. */
	void startItemPurchase(String itemId) {
		showDialog(7, itemId);
	}

	/**
	 * When cancelable is false, back does not close the dialog. withCancel adds a Cancel button
	 * handled by CancelClickListener.
	 */
	Dialog createAlertDialog(int title, int message, DialogInterface.OnClickListener listener,
			boolean cancelable, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SUtils.getContext()).setTitle(title)
				.setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(new HelperCancelListener(this));
		if (withCancel)
			builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		return builder.create();
	}

	Dialog createConfirmationDialog(int title, String message, DialogInterface.OnClickListener listener,
			boolean cancelable) {
		// OK always goes to ConfirmClickListener; the listener passed in is bound to Cancel, not
		// OK.
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel, listener)
				.setOnCancelListener(new HelperBundleCancelListener(this)).create();
	}

	Dialog createSuccessPendingDialog(int title, int message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(new HelperBundleAbortListener(this)).create();
	}

	/** OK ends the purchase as not bought; "Try again" offers the payment methods again. */
	Dialog createFailureDialog(int title, int message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNeutralButton("Try again", new StartResetClickListener(this))
				.setOnCancelListener(new HelperDismissListener(this)).create();
	}

	Dialog createPurchasePendingDialog(int title, int message, DialogInterface.OnClickListener listener,
			String itemId) {
		// "Try again" goes to HelperRetryClickListener. Back is handled by
		// HelperBundleBackListener, as in the payment-option list.
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNeutralButton("Try again", new HelperRetryClickListener(this))
				.setOnCancelListener(new HelperBundleBackListener(this)).create();
	}

	Dialog createTermsDialog(int title, String text) {
		// The only button is OK, and it goes to RetryClickListener.
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, new RetryClickListener(this)).create();
	}

	/** The purchase failed: "Try again" offers the card or the server's method. */
	Dialog createCustomDialog() {
		return new AlertDialog.Builder(SUtils.getContext()).setTitle(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE)
				.setMessage(R.string.IAB_PURCHASE_ITEM_FAILURE)
				.setPositiveButton("Try again", new StartConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel, new HelperBundleClickListener(this))
				.setOnCancelListener(new HelperBundleAbortListener(this)).create();
	}
}
