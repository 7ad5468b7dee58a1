package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * The billing dialog the portal shows after a failed or cancelled payment (kind 1, the only kind
 * this copy uses): it offers the purchase again, by card or by the first other method the billing
 * profile allows. Each choice runs on its own thread.
 */
final class CustomizeDialog extends Dialog implements View.OnClickListener {
	String deviceBillingType = BillingInfo.DEVICE;
	String serverBillingType = BillingInfo.SERVER;
	String itemBillingType = BillingInfo.ITEM;
	String bokuBillingType = BillingInfo.BOKU;
	String creditCardBillingType = BillingInfo.CREDIT_CARD;
	private Button cardButton;

	/**
	 * mode is not read here, so every kind gets the same title, message and two buttons.
	 */
	CustomizeDialog(Context context, int mode) {
		super(context);
		setTitle(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(R.string.IAB_PURCHASE_ITEM_FAILURE);
		layout.addView(message);
		this.cardButton = new Button(context);
		this.cardButton.setText(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD);
		this.cardButton.setOnClickListener(this);
		layout.addView(this.cardButton);
		Button otherButton = new Button(context);
		otherButton.setText(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE);
		otherButton.setOnClickListener(this);
		layout.addView(otherButton);
		setContentView(layout);
	}

	@Override
	public final void onClick(View view) {
		// The dialog is dismissed before either thread starts. The card button is matched by
		// reference, so any other view, the second button included, goes to PurchaseDispatcher.
		dismiss();
		if (view == this.cardButton)
			new Thread(new CardPurchaseTask(this)).start();
		else
			new Thread(new PurchaseDispatcher(this)).start();
	}
}
