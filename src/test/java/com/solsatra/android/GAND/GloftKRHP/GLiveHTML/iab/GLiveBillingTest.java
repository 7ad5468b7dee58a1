/*
 * Walks the in-app billing that opens from the GLive portal: the option list from
 * InAppBilling.request, the card screens of InAppBillingActivity, payment by phone bill through
 * the payment session, SMS and WAP billing, the dialogs built by GLOFTHelper.showDialog, and the
 * catalogue read from the billing profile. Before each test the server's paid entry is set to
 * null, PricingImpl answers Cancelled, and a fresh Start opens the game and then the portal with a
 * fixed ANDROID_ID. Screens the portal starts are taken from Robolectric's record of started
 * activities and built from that Intent.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.Start;
import com.garsafen.mobile.api.Result;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pricing.PricingImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GLiveBillingTest {

    /**
     * Compared character for character, the double space included.
     */
    static final String TERMS = "The price of 0.99  is charged once for the item.";

    GLLiveActivity portal;
    GLOFTHelper helper;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** The portal as the running game's engine opens it (sGLLiveLaunch); it reads the shipped billing profile. */
    @Before
    public void openPortal() throws Exception {
        StandInServer.set("paid", null);
        // Phone-bill payments are refused unless a test sets another answer.
        PricingImpl.answer = Result.Cancelled;
        Start host = new Start();
        Settings.Secure.putString(host.game().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        portal = host.portal();
        helper = GLOFTHelper.GetInstance();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, idling the main looper each round; the
        // final assert fails the test on timeout.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String text(int res) {
        return portal.getString(res);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(InAppBillingActivity billing, int id) {
        billing.findViewById(id).performClick();
        // Idles after the click so the screen change it posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The portal's purchase request; the option list shows. */
    AlertDialog requestGold() throws InterruptedException {
        // The dialog showing before the request is remembered, so only a new dialog counts as the
        // option list.
        AlertDialog before = latest();
        InAppBilling.request(0, "gold", "info", "data");
        waitFor(() -> latest() != before && latest().isShowing());
        return latest();
    }

    InAppBillingActivity started() {
        // Checks that the next activity the portal started is InAppBillingActivity and builds it
        // from that same Intent, so the screen gets what the portal put in it.
        Intent intent = shadowOf(portal).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
    }

    @Test
    public void cardScreensCheckTheFormAndTryAgainAfterARefusal() throws Exception {
        requestGold().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InAppBillingActivity billing = started();
        // The positive button with the first option opens the new-account card screen in portrait,
        // titled with the item and its price.
        assertEquals(R.layout.iab_layout_create_new_account_portrait, billing.currentLayout);
        assertEquals("Buy Gold for 0.99?", shown(billing, R.id.lblDialogTop));

        // The server is told the address already has an account; losing focus on the email field
        // then starts the background check that sets emailExists.
        StandInServer.set("account.ann@mail.example", "1");
        type(billing, R.id.etEmail, "ann@mail.example");
        EditText email = billing.findViewById(R.id.etEmail);
        email.getOnFocusChangeListener().onFocusChange(email, false);
        waitFor(() -> billing.emailExists && !billing.emailCheckPending);

        click(billing, R.id.bt_ly_create_new_account_tcs);
        assertEquals(TERMS, shown(billing, R.id.tvTCSInfo));
        click(billing, R.id.bt_ly_tcs_back);
        // A visit to the terms screen and back keeps the typed email.
        assertEquals("ann@mail.example", shown(billing, R.id.etEmail));

        int[] ids = { R.id.etPassword, R.id.etName, R.id.etCard1, R.id.etCard2, R.id.etCard3, R.id.etCard4, R.id.etMonth, R.id.etYear, R.id.etSecureCode };
        String[] values = { "secret", "Ann Lee", "4111", "1111", "1111", "1111", "12", "2030", "123" };
        for (int i = 0; i < ids.length; i++)
            type(billing, ids[i], values[i]);
        click(billing, R.id.bt_ly_create_new_account_buy_now);
        // Buying with an email that already has an account leads to the email-exists screen, and
        // its login button opens the login form headed by the short email-exists text.
        assertEquals(R.layout.iab_layout_create_new_account_email_exists, billing.currentLayout);
        click(billing, R.id.bt_ly_create_new_account_email_exists_login);
        assertEquals(text(R.string.IAB_CC_SHORT_EMAIL_EXIST), shown(billing, R.id.lblFormTop));

        type(billing, R.id.etEmail, "ann@mail.example");
        type(billing, R.id.etPassword, "pw");
        click(billing, R.id.bt_ly_login_buy_now);
        // The password pw leads to the wrong-email-password screen, and the forgot-password path
        // ends back on the login form.
        assertEquals(R.layout.iab_layout_login_wrong_email_password, billing.currentLayout);
        click(billing, R.id.bt_ly_login_wrong_email_password_forgot_password);
        type(billing, R.id.etEmail, "ann@mail.example");
        click(billing, R.id.bt_ly_forgot_password_ok);
        assertEquals(R.layout.iab_layout_login, billing.currentLayout);

        // The server declines the login: the failure screen, and "yes" tries the same step again
        type(billing, R.id.etEmail, "ann@mail.example");
        type(billing, R.id.etPassword, "secret");
        click(billing, R.id.bt_ly_login_buy_now);
        waitFor(() -> billing.currentLayout == R.layout.iab_layout_cc_transaction_failed);
        // Reset to 0 so the assert after the click proves the yes button itself set currentScreen
        // to 26.
        billing.currentScreen = 0;
        click(billing, R.id.bt_ly_cc_transaction_failed_yes);
        assertEquals(26, billing.currentScreen);
        waitFor(() -> billing.currentLayout == R.layout.iab_layout_cc_transaction_failed);

        // An account without a valid card renews it; the server rejects the number
        billing.onHasPaymentResult(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Reporting no valid payment method opens the expired-card screen with the card fields
        // filled from the earlier input.
        assertEquals("4111", shown(billing, R.id.etCard1));
        type(billing, R.id.etCard4, "1112");
        click(billing, R.id.bt_ly_credit_card_expired_buy_now);
        waitFor(() -> billing.currentLayout == R.layout.iab_layout_create_new_account_wrong_data);
        // The card number label turns red (0xFFFF0000) and the user payment type stays at -1.
        assertEquals(0xFFFF0000, ((TextView) billing.findViewById(R.id.lblCardNumber)).getCurrentTextColor());
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    /** The list's "Mobile phone bill" (not the card screens, option 0) asks the payment session. */
    void payByPhoneBill() throws Exception {
        AlertDialog options = requestGold();
        // The item at index 1 is the phone bill; choosing it and confirming must start no
        // activity.
        assertEquals("Mobile phone bill", options.getListView().getAdapter().getItem(1).toString());
        shadowOf(options).clickOnItem(1);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(portal).getNextStartedActivity());
    }

    @Test
    public void thePhoneBillIsWhatThePaymentSessionAnswers() throws Exception {
        payByPhoneBill();
        // With PricingImpl answering Cancelled the phone bill ends in the failure message; with OK
        // it ends in the pending-success message.
        assertEquals(text(R.string.IAB_PURCHASE_ITEM_FAILURE), shadowOf(latest()).getMessage().toString());
        latest().dismiss();
        PricingImpl.answer = Result.OK;
        payByPhoneBill();
        assertEquals(text(R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING), shadowOf(latest()).getMessage().toString());
    }

    @Test
    public void anSmsPurchaseNeverConfirmedEndsWithTheFailureDialog() throws Exception {
        View phoneBill = findButton(chooser(), text(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE));
        phoneBill.performClick();
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        // The chooser's phone-bill button sends the SMS to the number the catalogue gives the
        // item.
        assertEquals("81234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The SMS_SENT broadcast with RESULT_OK reports the text as sent; no confirmation follows,
        // and the failure dialog is awaited.
        portal.sendOrderedBroadcast(new Intent("com.solsatra.android.GAND.GloftKRHP.iab.SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> latest() != null && latest().isShowing()
                && text(R.string.IAB_PURCHASE_ITEM_FAILURE).equals(shadowOf(latest()).getMessage().toString()));
        assertEquals(-1, LManager.GetUserPaymentType());
        // Cleared so a later check of the last sent message does not see this one.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** A failed purchase of the requested item: "Try again" offers the card or another method. */
    CustomizeDialog chooser() throws InterruptedException {
        // The option list is cancelled and dialog type 11, the failure dialog, is shown; its
        // positive button opens the chooser.
        requestGold().cancel();
        helper.showDialog(11, "gold");
        shadowOf(Looper.getMainLooper()).idle();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        return (CustomizeDialog) ShadowDialog.getLatestDialog();
    }

    static View findButton(CustomizeDialog dialog, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // Searches the dialog's whole view tree for the visible label; found.get(0) throws if no
        // view carries that text.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void wapBillingLoadsTheSignedPageAndOnlyItsSuccessAddressPays() throws Exception {
        // no premium SMS on offer: the other method is the operator's page
        ReflectionHelpers.<List<String>>getField(helper.billingInfo, "methods").remove("sms");
        findButton(chooser(), text(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE)).performClick();
        waitFor(() -> latest() != null && latest().isShowing()
                && shadowOf(latest()).getMessage().toString().endsWith("added to your phone bill."));
        assertEquals("Buy Gold for 0.99? The price is added to your phone bill.", shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(portal).peekNextStartedActivity() != null);
        InAppBillingActivity billing = started();

        String imei = Device.getIMEI();
        // The expected verify value is the MD5 of the fields joined by underscores plus a fixed
        // suffix, as 32 zero-padded hex digits; ggi and gliveid are null here and appear as the
        // word null both in the hash input and in the address.
        String verify = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("null_null_gold_" + imei + "_northwind").getBytes("UTF-8"))));
        String url = "http://wap.example/billing?ggi=null&gliveid=null&contentid=gold&imei=" + imei + "&verify=" + verify;
        assertEquals(url, shadowOf(billing.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(billing.webView).getWebViewClient();
        client.onPageStarted(billing.webView, url, null);
        client.onPageFinished(billing.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading the signed page itself completes nothing: the purchase stays open and WAP
        // billing stays active.
        assertFalse(billing.purchaseFinished);
        assertTrue(billing.wapBillingActive);

        // Only a load of the done address with result=successful completes the purchase.
        String done = "http://wap.example/billing/done?result=successful&id=42";
        billing.webView.loadUrl(done);
        client.onPageStarted(billing.webView, done, null);
        client.onPageFinished(billing.webView, done);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.purchaseFinished);
        AlertDialog success = latest();
        assertEquals(text(R.string.IAB_PURCHASE_ITEM_SUCCESS), shadowOf(success).getMessage().toString());
        // its OK reports "bought" and closes the screens: one success dialog
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isFinishing());
        // assertSame shows that no second dialog came up after OK.
        assertSame(success, latest());
    }

    @Test
    public void dialogsShowTheirTextsAndCancelOrExitLeavesTheItemUnbought() throws Exception {
        // The two arrays pair up by index: each dialog type with the title resource it must show.
        int[] types = { 1, 2, 4, 5, 6, 7, 9, 10 };
        int[] titles = { R.string.IAB_NETWORK_ERROR_TITLE, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE,
                R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE, R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE,
                R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING_TITLE, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_TITLE,
                R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING_TITLE, R.string.IAB_SKB_TCS };
        // Set directly, since no purchase request ran in this test.
        InAppBilling.itemId = "gold";
        InAppBilling.contentId = "gold";
        for (int i = 0; i < types.length; i++) {
            helper.showDialog(types[i], "gold");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(text(titles[i]), shadowOf(latest()).getTitle().toString());
            latest().cancel();
        }
        // The last dialog of the loop, type 10, holds the terms text.
        assertEquals(TERMS, shadowOf(latest()).getMessage().toString());
        helper.showDialog(11, "gold");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.IAB_PURCHASE_ITEM_FAILURE), shadowOf(latest()).getMessage().toString());
        latest().cancel();

        helper.startCreditCardPurchase();
        InAppBillingActivity billing = started();
        click(billing, R.id.bt_ly_create_new_account_exit);
        assertTrue(billing.isFinishing());
        // Exit from the card screen finishes the activity with currentScreen at 44 and the payment
        // type still -1.
        assertEquals(44, billing.currentScreen);
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void theCatalogueComesFromTheBillingProfile() throws Exception {
        InAppBilling.contentId = "gold";
        // The name comes from the catalogue entry for the current contentId; an item that is not
        // listed gives "" rather than null.
        assertEquals("Gold", GLOFTHelper.GetItemDescription());
        assertEquals("0.99", helper.billingInfo.getPrice());
        assertEquals("81234", helper.billingInfo.getItemValue("gold", "number"));
        assertEquals("", helper.billingInfo.getItemValue("silver", "name"));
        assertTrue(GLOFTHelper.getServerInfo().setBillingMethod("cc"));
        assertFalse(GLOFTHelper.getServerInfo().setBillingMethod("item"));
        // setBillingMethod accepts cc but refuses item, and the refused call leaves cc in place.
        assertEquals("cc", GLOFTHelper.getServerInfo().getBillingMethod());
    }
}
