/*
 * Builds the payment chooser in code: a vertical layout holding a message and one button per
 * payment path the profile allows, with the dialog itself as click listener. A button field stays
 * null when its path is not offered. onClick compares the clicked view with these fields to choose
 * between the phone-bill dispatcher thread, the WAP refresh thread, the card option list, or a
 * fresh purchase start.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * The payment chooser. Mode 0 (a payment type is saved) offers the phone bill first and the card;
 * mode 2 (first purchase) the card, the phone bill and the WAP page; mode 1 tells that the
 * purchase failed and offers to choose again.
 */
public final class CustomizeDialog extends Dialog implements View.OnClickListener
{
    /**
     * Billing-type strings matched against the method types read from the profile.
     */
    final String itemBillingType = "item";
    final String serverBillingType = "server";
    final String messageBillingType = "sms";
    final String bokuBillingType = "boku";
    final String webBillingType = "wap";
    private Button phoneButton;
    private Button cardButton;
    private Button webButton;
    private Button againButton;

    public CustomizeDialog(Context context, int mode)
    {
        super(context);
        GLOFTHelper helper = GLOFTHelper.GetInstance();
        BillingInfo info = helper.billingInfo;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        layout.addView(text);
        // Mode 1 shows only an OK button, which starts the purchase of the same item again; any
        // other mode builds the chooser.
        if (mode == 1)
        {
            setTitle(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE);
            text.setText(R.string.IAB_PURCHASE_ITEM_FAILURE);
            againButton = addButton(layout, context.getString(android.R.string.ok));
        }
        else
        {
            setTitle(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_TITLE);
            // Fills {ITEM} with the item's name and {PRICE} with its price. A missing value leaves
            // an empty string in its place.
            text.setText(GLOFTHelper.getStringFormated(GLOFTHelper.getStringFormated(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT,
                    "{ITEM}", GLOFTHelper.GetItemDescription()), "{PRICE}", info.getPrice()));
            // The card button is added before the phone button in mode 2 and after it in mode 0;
            // only the order differs.
            if (mode == 2 && info.isBillingTypeAvailable(helper.creditCardBillingType))
                cardButton = addButton(layout, context.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD));
            // One phone-bill button stands for four billing types; which one runs is decided by
            // the dispatcher started on click.
            if (info.isBillingTypeAvailable(itemBillingType) || info.isBillingTypeAvailable(serverBillingType)
                    || info.isBillingTypeAvailable(messageBillingType) || info.isBillingTypeAvailable(bokuBillingType))
                phoneButton = addButton(layout, context.getString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE));
            if (mode == 0 && info.isBillingTypeAvailable(helper.creditCardBillingType))
                cardButton = addButton(layout, context.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD));
            if (mode == 2 && info.isBillingTypeAvailable(webBillingType))
                webButton = addButton(layout, "WAP");
            // Nothing to offer: the purchase cannot go on, say so instead
            if (cardButton == null && phoneButton == null && webButton == null)
                ((Activity) context).runOnUiThread(new DialogLauncherTask(this));
        }
        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, String label)
    {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    public final void onClick(View view)
    {
        // The dialog is dismissed first. The phone and WAP paths then continue on a new thread.
        dismiss();
        if (view == phoneButton)
            new Thread(new PurchaseDispatcher(this)).start();
        else if (view == webButton)
            new Thread(new PurchaseRefreshTask(this)).start();
        else if (view == cardButton)
            GLOFTHelper.GetInstance().showPaymentOptions();
        else if (view == againButton)
            GLOFTHelper.GetInstance().purchaseItem(GLOFTHelper.GetItemId());
    }
}
