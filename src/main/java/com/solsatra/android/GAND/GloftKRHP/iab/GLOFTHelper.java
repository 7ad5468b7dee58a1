/*
 * Holds the current purchase controller. The constructor registers itself as the static instance
 * and shares the parsed profile with Device, so GetInstance and the static getters depend on a
 * helper having been built. A purchase starts in purchaseItem, which records the item and opens
 * the chooser on the UI thread. The chooser's listeners then call one process method per billing
 * type, which opens InAppBillingActivity with a layout, starts a thread, or shows a numbered
 * dialog through showDialog. The dialog factories pair each dialog with the listeners that carry
 * the flow on.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;

/**
 * Drives a purchase: the payment-method choice, one process method per billing type, and the
 * billing dialogs. Its choice list writes the selected option index.
 */
public final class GLOFTHelper implements DialogInterface.OnClickListener
{
    /**
     * The last helper built; each constructor call replaces it.
     */
    private static GLOFTHelper instance;
    // The game's purchase id (result key 39), the billing server and the context that sends SMS
    static String purchaseId;
    static XPlayer server;
    static Context smsContext;

    /**
     * Both fields point at the same BillingInfo. refresh replaces both, and Device's copy too, so
     * the three stay in step.
     */
    BillingInfo billingInfo;
    AServerInfo serverInfo;
    /**
     * Index into the option array built by showPaymentOptions. It is reset to 0 there because the
     * list preselects the first option.
     */
    int selectedOptionIndex = 0;
    CharSequence bokuOptionLabel = "Mobile phone bill";
    final String creditCardBillingType = "cc";
    final String bokuBillingType = "boku";
    final String itemBillingType = "item";
    final String serverBillingType = "server";
    final String messageBillingType = "sms";
    final String webBillingType = "wap";
    final String retryBillingType = "retry";
    final String resumeBillingType = "resume";
    final String restartBillingType = "restart";

    public GLOFTHelper(BillingInfo info)
    {
        billingInfo = info;
        serverInfo = info;
        Device.serverInfo = info;
        instance = this;
    }

    public static GLOFTHelper GetInstance()
    {
        return instance;
    }

    public static String GetItemId()
    {
        return InAppBilling.itemId;
    }

    public static String GetItemDescription()
    {
        // Reads the name attribute of the current item. It is empty when no item is set or the id
        // is unknown.
        return instance.billingInfo.getItemValue(InAppBilling.itemId, "name");
    }

    public static XPlayer GetXPlayer()
    {
        // Built lazily on first use with the context stored by InAppBilling.init, then reused.
        if (server == null)
            server = new XPlayer(new Device(smsContext));
        return server;
    }

    public static AServerInfo getServerInfo()
    {
        return instance.serverInfo;
    }

    public static String getStringFormated(int res, String token, String value)
    {
        // Needs SUtils' context to be set; the resource text is then handled by the String
        // overload.
        return getStringFormated(SUtils.getContext().getString(res), token, value);
    }

    public static String getStringFormated(String text, String token, String value)
    {
        // Replaces every occurrence of token. For example, "Buy {ITEM}" with token "{ITEM}" and
        // value "Sword" gives "Buy Sword"; a null value simply removes the token.
        return text.replace(token, (value != null) ? value : "");
    }

    // The WAP transaction id goes back to the game as the purchase id
    public static void setWAPID(String id)
    {
        purchaseId = id;
    }

    // Starts the purchase: the payment-method chooser on the UI thread
    public final void purchaseItem(String id)
    {
        // The item id is recorded before the chooser is posted; the later steps read it from
        // InAppBilling.
        InAppBilling.itemId = id;
        ((Activity) SUtils.getContext()).runOnUiThread(new PaymentDialogRunnable(this));
    }

    // The option list of the chooser; a choice only selects, OK dispatches it
    final void showPaymentOptions()
    {
        Context context = SUtils.getContext();
        java.util.ArrayList options = new java.util.ArrayList();
        // Options are added in a fixed order: card, phone bill, then new card.
        // PaymentMethodClickListener receives the same array, so the stored index points into it.
        if (billingInfo.isBillingTypeAvailable(creditCardBillingType))
            options.add(context.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD));
        if (billingInfo.isBillingTypeAvailable(bokuBillingType))
            options.add(bokuOptionLabel);
        // "Add new card" appears only when card billing is allowed and a payment type is already
        // saved.
        if (billingInfo.isBillingTypeAvailable(creditCardBillingType) && (LManager.GetUserPaymentType() != -1))
            options.add(context.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD));
        CharSequence[] items = (CharSequence[]) options.toArray(new CharSequence[options.size()]);
        selectedOptionIndex = 0;
        // This helper is the list's choice listener, so tapping an item only stores its index in
        // onClick. Cancelling goes to HelperCancelListener.
        new AlertDialog.Builder(context).setSingleChoiceItems(items, 0, this)
                .setPositiveButton(android.R.string.ok, new PaymentMethodClickListener(this, items))
                .setOnCancelListener(new HelperCancelListener(this)).show();
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        selectedOptionIndex = which;
    }

    final void processCreditCardPayment()
    {
        startBillingActivity(R.layout.iab_layout_create_new_account);
    }

    final void processWebTransaction()
    {
        startBillingActivity(R.layout.iab_layout_wap_billing);
    }

    private void startBillingActivity(int layout)
    {
        // The activity reads its profile from this static field in onCreate, so the field has to
        // be set before the activity starts.
        InAppBillingActivity.pricing = billingInfo;
        Context context = SUtils.getContext();
        // The layout extra chooses the activity's first screen.
        context.startActivity(new Intent(context, InAppBillingActivity.class).putExtra("layout", layout));
    }

    // Item and server billing are charged by the billing server: the game hears "pending" until it confirms
    final void processItemTransaction(String id)
    {
        showDialog(9, id);
    }

    final void processServerTransaction()
    {
        showDialog(9, InAppBilling.itemId);
    }

    final void processMessageTransaction(String id)
    {
        // Makes sure the shared XPlayer exists before the purchase thread starts.
        GetXPlayer();
        new Thread(new PurchaseRunnable(this, id)).start();
    }

    public static void ProcessTransactionBOKU(String id)
    {
        Context context = SUtils.getContext();
        context.startActivity(new Intent(context, BokuIABActivity.class));
    }

    // The server asked for a fresh profile: read it again
    final void refresh()
    {
        // Reads the bundled profile resource again. The selected billing method is not carried
        // over to the new object.
        billingInfo = new BillingInfo(SUtils.getContext().getResources().getXml(R.xml.iab_billing));
        serverInfo = billingInfo;
        Device.serverInfo = billingInfo;
    }

    // The WAP page showed its success text and its dialog was confirmed: the game hears "bought"
    final void completeWapPurchase()
    {
        // Runs the success listener's OK path directly, with no dialog behind it.
        new SuccessClickListener(null).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    final void retryPurchase(String id)
    {
        purchaseItem(id);
    }

    final void resumePurchase()
    {
        new Thread(new ItemRunnable(this)).start();
    }

    final void restartPurchase(String id)
    {
        // Clears a pending carrier purchase (state 2) first, so BokuIABActivity opens a new
        // payment session instead of only polling.
        InAppBilling.billingState = 0;
        purchaseItem(id);
    }

    /**
     * Dialogs are built on the UI thread whatever thread calls this. The type number names the
     * dialog, as listed on the factories below.
     */
    public final void showDialog(int type, String id)
    {
        ((Activity) SUtils.getContext()).runOnUiThread(new DialogRunnable(this, id, type));
    }

    // Types 1 (network error) and 4 (success)
    static Dialog createAlertDialog(GLOFTHelper helper, int title, int message, DialogInterface.OnClickListener listener, boolean cancelable, boolean withCancel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).setCancelable(cancelable);
        // When asked for, the cancel button goes to ThreadStartClickListener.
        if (withCancel)
            builder.setNegativeButton(android.R.string.cancel, new ThreadStartClickListener(helper));
        // The title is compared as a resource id. Cancelling the success dialog goes to its own
        // listener; any other title gets the general cancel handling.
        if (title == R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE)
            builder.setOnCancelListener(new SuccessCancelListener(helper));
        else
            builder.setOnCancelListener(new HelperCancelListener(helper));
        return builder.create();
    }

    // Type 5; "Try again" follows the profile's retry, resume or restart
    static Dialog createFailureDialog(GLOFTHelper helper, int title, int message, DialogInterface.OnClickListener listener)
    {
        // OK goes to the caller's listener. "Try again" is handled by StateDispatchClickListener
        // with this helper.
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNeutralButton("Try again", new StateDispatchClickListener(helper))
                .setOnCancelListener(new HelperDialogCancelListener(helper)).create();
    }

    // Types 2 and 7: OK goes on with the selected billing method, the listener declines
    static Dialog createConfirmationDialog(GLOFTHelper helper, int title, String message, DialogInterface.OnClickListener listener, boolean cancelable)
    {
        // OK is always ConfirmClickListener. The caller's listener only handles Cancel, and a
        // back-press cancel goes to CancelReportListener.
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(helper))
                .setNegativeButton(android.R.string.cancel, listener).setCancelable(cancelable)
                .setOnCancelListener(new CancelReportListener(helper)).create();
    }

    // Type 6
    static Dialog createSuccessPendingDialog(GLOFTHelper helper, int title, int message, DialogInterface.OnClickListener listener)
    {
        // Not cancelable, so the dialog can only be closed with OK.
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).setCancelable(false).create();
    }

    // Type 9
    static Dialog createPurchasePendingDialog(GLOFTHelper helper, int title, int message, DialogInterface.OnClickListener listener, String id)
    {
        // The item id is handed to the cancel listener along with the helper.
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setOnCancelListener(new ItemCancelListener(helper, id)).create();
    }

    // Type 10
    static Dialog createTermsDialog(GLOFTHelper helper, int title, String text)
    {
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, new TaskStartClickListener(helper)).create();
    }

    // Type 11: the purchase failed, choose another way to pay
    static Dialog createCustomDialog(GLOFTHelper helper)
    {
        return new AlertDialog.Builder(SUtils.getContext()).setTitle(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE)
                .setMessage(R.string.IAB_PURCHASE_ITEM_FAILURE)
                .setPositiveButton("Try again", new TryAgainClickListener(helper))
                .setNegativeButton(android.R.string.cancel, new HelperNotBoughtListener(helper))
                .setOnCancelListener(new DismissReportListener(helper)).create();
    }
}
