package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * The portal's purchase orchestrator: it holds the billing info of the purchase, offers the payment
 * methods, starts the chosen one and builds the billing dialogs that DialogRunnable shows.
 */
final class GLOFTHelper {
	/** Id of the purchase request: the SMS code request and key 39 of the result bundle. */
	static String requestId;
	static Context context;
	static XPlayer serverConnection;
	private static GLOFTHelper instance;

	BillingInfo billingInfo;
	BillingInfo serverInfo;
	/** The payment option chosen in the list; SelectionListener writes it. */
	int selectedIndex;
	String creditCardBillingType = BillingInfo.CREDIT_CARD;
	String serverBillingType = BillingInfo.SERVER;
	String bokuBillingType = BillingInfo.BOKU;
	CharSequence bokuLabel = "BOKU";

	GLOFTHelper(BillingInfo info) {
		this.billingInfo = info;
		this.serverInfo = info;
		instance = this;
	}

	static String GetItemId() {
		return InAppBilling.itemId;
	}

	static String GetItemDescription() {
		return instance.billingInfo.getItemValue(InAppBilling.contentId, "name");
	}

	static GLOFTHelper GetInstance() {
		return instance;
	}

	static XPlayer GetXPlayer() {
		return serverConnection;
	}

	static BillingInfo getServerInfo() {
		return instance.serverInfo;
	}

	static String getStringFormated(int res, String token, String value) {
		return getStringFormated(context.getString(res), token, value);
	}

	static String getStringFormated(String text, String token, String value) {
		return text.replace(token, value != null ? value : "");
	}

	/** Carrier billing is not offered by the portal's copy: the purchase ends as failed. */
	static void ProcessTransactionBOKU(String itemId) {
		instance.showDialog(5, itemId);
	}

	void showDialog(int type, String itemId) {
		((Activity) context).runOnUiThread(new DialogRunnable(this, itemId, type));
	}

	/** Starts the purchase of an item: the user chooses how to pay from the list. */
	void processItem(String itemId) {
		requestId = itemId;
		this.selectedIndex = 0;
		CharSequence[] options = { context.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD),
				context.getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT),
				context.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD), this.bokuLabel };
		new AlertDialog.Builder(context)
				.setSingleChoiceItems(options, 0, new SelectionListener(this))
				.setPositiveButton(android.R.string.ok, new PaymentOptionClickListener(this, options))
				.setNegativeButton(android.R.string.cancel, new HelperBundleConfirmListener(this))
				.setOnCancelListener(new HelperBundleBackListener(this)).show();
	}

	/** Offers the payment methods again for the same item. */
	void retry() {
		((Activity) context).runOnUiThread(new ItemIdRunnable(this));
	}

	void startCreditCardPurchase() {
		openBillingScreen(R.layout.iab_layout_create_new_account);
	}

	/** The operator's billing page, reached through the billing server. */
	void startWapPurchase() {
		openBillingScreen(R.layout.iab_layout_wap_billing);
	}

	private void openBillingScreen(int layout) {
		InAppBillingActivity.billingConfig = this.billingInfo;
		context.startActivity(new Intent(context, InAppBillingActivity.class)
				.putExtra(InAppBillingActivity.EXTRA_LAYOUT, layout));
	}

	/** Premium SMS sent from the device, confirmed by the billing server. */
	void startDevicePurchase(String itemId) {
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

	Dialog createAlertDialog(int title, int message, DialogInterface.OnClickListener listener,
			boolean cancelable, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(new HelperCancelListener(this));
		if (withCancel)
			builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		return builder.create();
	}

	Dialog createConfirmationDialog(int title, String message, DialogInterface.OnClickListener listener,
			boolean cancelable) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel, listener)
				.setOnCancelListener(new HelperBundleCancelListener(this)).create();
	}

	Dialog createSuccessPendingDialog(int title, int message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(new HelperBundleAbortListener(this)).create();
	}

	/** OK ends the purchase as not bought; the other button starts it again. */
	Dialog createFailureDialog(int title, int message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, new StartResetClickListener(this))
				.setOnCancelListener(new HelperDismissListener(this)).create();
	}

	Dialog createPurchasePendingDialog(int title, int message, DialogInterface.OnClickListener listener,
			String itemId) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, new HelperBundleClickListener(this))
				.setOnCancelListener(new HelperBundleBackListener(this)).create();
	}

	Dialog createTermsDialog(int title, String text) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, new RetryClickListener(this)).create();
	}

	Dialog createCustomDialog() {
		CustomizeDialog dialog = new CustomizeDialog(context, 1);
		dialog.setOnCancelListener(new HelperBundleAbortListener(this));
		return dialog;
	}
}
