/*
 * Drives the game's purchase flows under Robolectric. A purchase request opens the chooser dialog,
 * whose buttons lead to the card form, carrier billing, a WAP page or premium SMS, and each test
 * checks the screens, dialogs and saved payment type that result. Purchase state lives in statics
 * of InAppBilling, the carrier billing activity, PricingImpl and the local StandInServer. setUp
 * therefore resets them before every test, and clearKnobs clears server answers after it. The
 * billing code posts work to the main looper or runs it on other threads, so waitFor idles the
 * looper between checks. Helpers find dialog buttons by walking the view tree and fill forms by
 * field id.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GameActivity;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.Start;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;
import com.solsatra.android.GAND.GloftKRHP.billing.common.StringEncrypter;
import com.garsafen.mobile.api.Result;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import pricing.PricingImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    /**
     * Expected terms text, compared character for character both in the type-10 dialog and in the
     * login screen's terms view.
     */
    static final String TERMS = "The price of 0.99  is charged once for the item.";

    GameActivity game;

    /** The running game: GameActivity has read the shipped billing profile (InAppBilling.init). */
    @Before
    public void setUp() throws Exception {
        // The resets after this put shared billing statics back to idle: billingState 0, no
        // polling, the pricing SDK answering Cancelled and the server's paid flag unset. A test
        // that wants a paid purchase must set both of those itself.
        game = new Start().game();
        InAppBilling.clear();
        InAppBilling.billingState = 0;
        BokuIABActivity.isPolling = false;
        PricingImpl.answer = Result.Cancelled;
        StandInServer.set("paid", null);
    }

    /**
     * Polls up to 600 times with a 50 ms sleep, about 30 seconds in all, and idles the main looper
     * on each pass so posted dialog and UI work runs. The final assert fails the test on timeout
     * instead of returning quietly.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first walk that collects buttons in layout order, so index 0 is the first button in
     * the dialog. A Button's own children are not searched, and any other non-group view ends the
     * branch.
     */
    static ArrayList<Button> buttons(View view, ArrayList<Button> found) {
        if (view instanceof Button)
            found.add((Button) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                buttons(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    static ArrayList<Button> buttons(Dialog dialog) {
        // Starting from the window's decor view reaches buttons in every part of the dialog,
        // including title and button bars.
        return buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
    }

    /** The game's purchase request; the chooser's button with this label is pressed. */
    void choose(String label) throws Exception {
        // Labels must match exactly. If no button carries the label, nothing is clicked and the
        // failure shows up at the caller's next wait.
        InAppBilling.request(0, "sword", "p1", "extra", "data");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        for (Button button : buttons(ShadowDialog.getLatestDialog()))
            if (button.getText().toString().equals(label))
                button.performClick();
    }

    InAppBillingActivity screen(Intent intent) {
        // setup() runs create, start and resume, so the screen's first layout is in place when the
        // test reads its views.
        return Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
    }

    String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void purchaseRequestOpensTheChooserAndTheCardFlow() throws Exception {
        InAppBilling.request(0, "sword", "p1", "extra", "data");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        // first purchase (mode 2): card, phone bill, WAP page
        ArrayList<Button> offer = buttons(ShadowDialog.getLatestDialog());
        // The card button must come first, because the next assert checks its label by position.
        assertEquals(3, offer.size());
        assertEquals(game.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD), offer.get(0).getText().toString());
        // The card button opens an options list, not a screen. Item 0 leads to the card form and
        // item 1 to carrier billing, the same path payByPhoneBill takes.
        offer.get(0).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking item 1 and then item 0 checks that the stored index follows the latest click
        // before the choice is confirmed.
        shadowOf(options).clickOnItem(1);
        assertEquals(1, GLOFTHelper.GetInstance().selectedOptionIndex);
        shadowOf(options).clickOnItem(0);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity start is posted, so the looper must run before the started intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), next.getComponent().getClassName());
        // The request's item id and purchase id are kept in statics that the later screens read.
        assertEquals("sword", InAppBilling.itemId);
        assertEquals("p1", GLOFTHelper.purchaseId);

        // a saved payment type (mode 0) offers the phone bill first
        LManager.SaveUserPaymentType(0);
        // purchaseItem reopens the chooser without going through request, this time with payment
        // type 0 saved.
        GLOFTHelper.GetInstance().purchaseItem("sword");
        shadowOf(Looper.getMainLooper()).idle();
        offer = buttons(ShadowDialog.getLatestDialog());
        assertEquals(game.getString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE), offer.get(0).getText().toString());
    }

    /**
     * BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading zeros. A
     * digest that starts with byte 0x0a therefore still gives 32 characters beginning "0a".
     */
    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void wapBillingLoadsTheSignedPageAndOnlyItsSuccessAddressPays() throws Exception {
        // Presses the chooser button labelled WAP, which the test expects to start the WAP screen.
        choose("WAP");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        InAppBillingActivity wap = screen(shadowOf(game).getNextStartedActivity());
        WebView web = wap.findViewById(R.id.webview);
        String imei = Device.getIMEI();
        // The verify value is the MD5 of ggi, gliveid, content id and IMEI joined by underscores,
        // with the salt appended. For IMEI 123 that is md5 of "null_null_sword_123" followed by
        // the salt suffix.
        String url = shadowOf(web).getLastLoadedUrl();
        // the hidden GGI / GLive ids are not found, the salt stays as given
        assertEquals("http://wap.example/billing?ggi=null&gliveid=null&contentid=sword&imei=" + imei + "&verify="
                + md5("null_null_sword_" + imei + "_SALT_PLACEHOLDER"), url);
        // Loading the start page only marks the web flow pending: no result dialog and no finish
        // yet.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(wap.webPending);
        assertFalse(wap.resultShown);
        assertFalse(wap.isFinishing());

        // Only this success address with result=successful ends the flow. Its id parameter, T7
        // here, replaces the request's p1 as the purchase id once the dialog is confirmed.
        String done = "http://wap.example/billing/done?result=successful&id=T7";
        web.loadUrl(done);
        shadowOf(web).getWebViewClient().onPageStarted(web, done, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, done);
        assertTrue(wap.resultShown);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the success dialog records the id and finishes the WAP screen.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T7", GLOFTHelper.purchaseId);
        assertTrue(wap.isFinishing());
        // one success dialog
        assertSame(success, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The game's purchase request paid by phone bill: the chooser's card button, then "Mobile phone bill". */
    BokuIABActivity payByPhoneBill(String item, String purchaseId) throws Exception {
        InAppBilling.request(0, item, purchaseId, "extra", "data");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        for (Button button : buttons(ShadowDialog.getLatestDialog()))
            if (button.getText().toString().equals(game.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD)))
                button.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the options list is the phone bill, which starts the carrier billing activity.
        shadowOf(options).clickOnItem(1);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity is built from the started intent. The tests expect the purchase to run
        // during setup with whatever PricingImpl.answer holds.
        return Robolectric.buildActivity(BokuIABActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void carrierBillingCancelledIsNotBought() throws Exception {
        BokuIABActivity boku = payByPhoneBill("sword", "p1");
        // With the default Cancelled answer the activity finishes at once. billingState stays 0,
        // no polling starts and the payment type stays -1, meaning none is saved.
        assertTrue(boku.isFinishing());
        assertEquals(0, InAppBilling.billingState);
        assertFalse(BokuIABActivity.isPolling);
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void carrierBillingConfirmedByTheServerLetsTheNextPurchaseOpenANewSession() throws Exception {
        // Both the SDK answer and the server's paid flag are set here for the purchase to count.
        PricingImpl.answer = Result.OK;
        StandInServer.set("paid", "true");
        payByPhoneBill("sword", "p1");
        // Success shows as lastItemState reaching 6 in shared preferences; billingState then
        // returns to 0 once the session closes.
        waitFor(() -> game.getSharedPreferences("", Context.MODE_PRIVATE).getInt("lastItemState", 0) == 6);
        waitFor(() -> InAppBilling.billingState == 0);
        // Payment type 0, the phone bill, is saved after the confirmed purchase.
        assertEquals(0, LManager.GetUserPaymentType());

        // the next purchase asks the SDK again (Cancelled: not bought), no pending purchase is polled
        PricingImpl.answer = Result.Cancelled;
        // A different item and purchase id check that a fresh SDK request is made rather than the
        // finished session being polled again.
        payByPhoneBill("shield", "p2");
        assertEquals(0, InAppBilling.billingState);
        assertFalse(BokuIABActivity.isPolling);
    }

    @Test
    public void eachDialogTypeShowsItsTexts() throws Exception {
        // The dialogs read the current item from this static, here for the item name and price.
        InAppBilling.itemId = "sword";
        // Each pair is a dialog type and its expected title resource. Type 3 is left out and
        // checked separately below.
        int[][] titles = { { 1, R.string.IAB_NETWORK_ERROR_TITLE }, { 2, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE },
                { 4, R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE }, { 5, R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE },
                { 6, R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING_TITLE }, { 7, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_TITLE },
                { 9, R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING_TITLE }, { 10, R.string.IAB_SKB_TCS }, { 11, R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE } };
        for (int[] type : titles) {
            GLOFTHelper.GetInstance().showDialog(type[0], "sword");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(game.getString(type[1]), title(dialog));
            if (type[0] == 2)
                assertEquals("Buy Sword for 0.99? The price is added to your phone bill.", shadowOf(dialog).getMessage().toString());
            if (type[0] == 10)
                assertEquals(TERMS, shadowOf(dialog).getMessage().toString());
            // Dismissing each dialog keeps shown dialogs from stacking before the next type is
            // opened.
            dialog.dismiss();
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        GLOFTHelper.GetInstance().showDialog(3, "sword");
        shadowOf(Looper.getMainLooper()).idle();
        // Type 3 must leave the latest dialog unchanged, which the check against the saved
        // instance proves.
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());

        // declining the confirmation, or cancelling a dialog, goes no further and records no payment
        GLOFTHelper.GetInstance().showDialog(7, "sword");
        shadowOf(Looper.getMainLooper()).idle();
        // Declining type 7 and then cancelling the latest dialog must start no activity and keep
        // the payment type at -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void catalogueAndCardForm() throws Exception {
        // The catalogue is read through the helper's BillingInfo. An unknown item gives an empty
        // string rather than null, and getPrice uses the current itemId.
        BillingInfo info = GLOFTHelper.GetInstance().billingInfo;
        InAppBilling.itemId = "sword";
        assertEquals("Sword", info.getItemValue("sword", "name"));
        assertEquals("weapons", info.getItemValue("sword", "category"));
        assertEquals("0.99", info.getPrice());
        assertEquals("", info.getItemValue("helmet", "name"));
        // setBillingMethod refuses "item", accepts "wap" and returns whether the method was taken.
        assertFalse(info.setBillingMethod("item"));
        assertTrue(info.setBillingMethod("wap"));
        assertEquals("wap", info.getBillingMethod());

        // processCreditCardPayment starts the card form directly, without the chooser.
        GLOFTHelper.GetInstance().processCreditCardPayment();
        InAppBillingActivity form = screen(shadowOf(game).getNextStartedActivity());
        EditText month = form.findViewById(R.id.etMonth);
        // The month field pads one digit to two, so 5 becomes 05, and clears 13.
        month.setText("5");
        assertEquals("05", month.getText().toString());
        month.setText("13");
        assertEquals("", month.getText().toString());
        int[] ids = { R.id.etEmail, R.id.etPassword, R.id.etName, R.id.etCard1, R.id.etCard2, R.id.etCard3, R.id.etCard4, R.id.etMonth, R.id.etYear, R.id.etSecureCode };
        String[] values = { "ann@mail.example", "secret", "Ann Lee", "4111", "1111", "1111", "1111", "12", "2030", "123" };
        for (int i = 0; i < ids.length; i++)
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        // The validator sees field values only after saveLayoutState copies them from the current
        // layout, so it is called again after every edit.
        InAppBillingActivity.saveLayoutState(form, form.currentLayout);
        assertTrue(form.validator.isSubmittable());
        // The expiry code is the month followed by the year's last two digits: 12 and 2030 give
        // 1230.
        assertEquals("1230", form.validator.getExpiryCode());
        ((EditText) form.findViewById(R.id.etCard4)).setText("111");
        ((EditText) form.findViewById(R.id.etSecureCode)).setText("12");
        InAppBillingActivity.saveLayoutState(form, form.currentLayout);
        // Three card digits and a two-digit security code each fail their check, and either
        // failure blocks submitting.
        assertFalse(form.validator.isCardNumberValid());
        assertFalse(form.validator.isSecurityCodeValid());
        assertFalse(form.validator.isSubmittable());
        // exit reports "not bought" and closes
        ((Button) form.findViewById(R.id.bt_ly_create_new_account_exit)).performClick();
        assertTrue(form.isFinishing());
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void hiddenStringsAreNotDecoded() throws Exception {
        // lookupString gives null for these index pairs. The three resources read empty both
        // directly and through StringEncrypter.
        assertNull(InAppBilling.lookupString(0, 35));
        assertNull(InAppBilling.lookupString(5, 103));
        for (int id : new int[] { R.string.IAB_A, R.string.IAB_L, R.string.IAB_B }) {
            assertEquals("", game.getString(id));
            assertEquals("", StringEncrypter.getString(id));
        }
    }

    @BeforeClass
    public static void startServer() {
        // The server starts once for the whole class; each test sets only the per-key answers it
        // needs.
        StandInServer.start();
    }

    @After
    public void clearKnobs() {
        // E-mail answers are cleared after every test so one test's account states do not carry
        // into the next.
        StandInServer.set("account.taken@mail.example", null);
        StandInServer.set("account.used@mail.example", null);
    }

    static void click(Activity screen, int id) {
        ((Button) screen.findViewById(id)).performClick();
    }

    /**
     * Values line up with ids by position. Fields missing from the current layout are skipped, so
     * one call works for the card form, login and expired-card screens.
     */
    static void fill(Activity screen, String email, String card4) {
        int[] ids = { R.id.etEmail, R.id.etPassword, R.id.etName, R.id.etCard1, R.id.etCard2, R.id.etCard3, R.id.etCard4, R.id.etMonth, R.id.etYear, R.id.etSecureCode };
        String[] values = { email, "secret", "Ann Lee", "4111", "1111", "1111", card4, "12", "2030", "123" };
        for (int i = 0; i < ids.length; i++)
            if (screen.findViewById(ids[i]) != null)
                ((EditText) screen.findViewById(ids[i])).setText(values[i]);
    }

    static void checkEmail(InAppBillingActivity screen, String email) {
        EditText field = screen.findViewById(R.id.etEmail);
        field.setText(email);
        // Sending IME_ACTION_DONE after the text is how the test starts the live e-mail check.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void newAccountScreensWithTheLiveEmailCheck() throws Exception {
        // The server answers 2 for the used address and 1 for the taken one; the three checks
        // below show the effect of each answer.
        StandInServer.set("account.used@mail.example", "2");
        StandInServer.set("account.taken@mail.example", "1");
        InAppBilling.itemId = "sword";
        GLOFTHelper.GetInstance().processCreditCardPayment();
        InAppBillingActivity a = screen(shadowOf(game).getNextStartedActivity());
        // The form's top label joins the item name and price from the catalogue.
        assertEquals("Buy Sword for 0.99?", ((TextView) a.findViewById(R.id.lblDialogTop)).getText().toString());

        checkEmail(a, "free@mail.example");
        // A free address completes the check and shows the status icon without setting emailInUse.
        waitFor(() -> !a.emailBusy && a.emailIcon.getVisibility() == View.VISIBLE);
        checkEmail(a, "used@mail.example");
        waitFor(() -> a.emailInUse && a.emailIcon.getVisibility() == View.VISIBLE);
        checkEmail(a, "taken@mail.example");
        // The taken address switches to the email-exists screen, and its create-account button
        // returns to the form.
        waitFor(() -> a.currentLayout == R.layout.iab_layout_create_new_account_email_exists);
        assertTrue(a.emailExists);
        click(a, R.id.bt_ly_create_new_account_email_exists_create_account);

        // invalid input: the error screen
        click(a, R.id.bt_ly_create_new_account_buy_now);
        assertEquals(R.layout.iab_layout_create_new_account_wrong_data, a.currentLayout);
        // the server refuses the e-mail: its field is marked
        fill(a, "ann@mail", "1111");
        click(a, R.id.bt_ly_create_new_account_wrong_data_buy_now);
        assertEquals(R.layout.iab_layout_cc_please_wait_purchase_progress, a.currentLayout);
        waitFor(() -> a.currentLayout == R.layout.iab_layout_create_new_account_wrong_data);
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.lblEmail)).getCurrentTextColor());
        // a declined purchase: failure, try again, give up
        fill(a, "ann@mail.example", "1111");
        click(a, R.id.bt_ly_create_new_account_wrong_data_buy_now);
        // With a valid form the server declines the purchase, which leads to the failed screen.
        waitFor(() -> a.currentLayout == R.layout.iab_layout_cc_transaction_failed);
        click(a, R.id.bt_ly_cc_transaction_failed_yes);
        // Yes retries: state 7 is the resubmit, and it is declined again.
        assertEquals(7, a.state);
        waitFor(() -> a.currentLayout == R.layout.iab_layout_cc_transaction_failed);
        // No closes the screen and shows the chooser dialog again, with no payment type saved.
        click(a, R.id.bt_ly_cc_transaction_failed_no);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void loginTermsForgottenPasswordAndExpiredCard() throws Exception {
        InAppBilling.itemId = "sword";
        // The form reads this static pricing. It is set by hand because the login screen is opened
        // directly rather than through the chooser.
        InAppBillingActivity.pricing = GLOFTHelper.GetInstance().billingInfo;
        InAppBillingActivity b = screen(new Intent(game, InAppBillingActivity.class).putExtra("layout", R.layout.iab_layout_login));
        click(b, R.id.bt_ly_login_tcs);
        // The terms button shows TERMS, and back returns to the login layout.
        assertEquals(TERMS, ((TextView) b.findViewById(R.id.tvTCSInfo)).getText().toString());
        click(b, R.id.bt_ly_tcs_back);
        assertEquals(R.layout.iab_layout_login, b.currentLayout);

        fill(b, "ann@mail", "1111");
        // A bad login leads to the wrong e-mail/password screen. From there, forgot-password
        // submits with state 33 and ends on the failed screen.
        click(b, R.id.bt_ly_login_buy_now);
        waitFor(() -> b.currentLayout == R.layout.iab_layout_login_wrong_email_password);
        click(b, R.id.bt_ly_login_wrong_email_password_forgot_password);
        fill(b, "ann@mail.example", "1111");
        click(b, R.id.bt_ly_forgot_password_ok);
        assertEquals(33, b.state);
        waitFor(() -> b.currentLayout == R.layout.iab_layout_cc_transaction_failed);

        // an account without a valid card asks for a new one, which the server declines
        b.onRequestComplete(false);
        assertEquals(R.layout.iab_layout_credit_card_expired, b.currentLayout);
        fill(b, "ann@mail.example", "1111");
        click(b, R.id.bt_ly_credit_card_expired_buy_now);
        assertEquals(24, b.state);
        waitFor(() -> b.currentLayout == R.layout.iab_layout_cc_transaction_failed);
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void premiumSmsIsSentButTheServerNeverConfirmsIt() throws Exception {
        // the profile offers no item or server billing, so the phone bill goes by SMS
        choose(game.getString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE));
        // Robolectric's shadow SmsManager records the sent message, so its destination 5555 and
        // its text can be read back. The text is the server's code for purchase p1.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("5555", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(StandInServer.get("smscode.p1"), sms.getLastSentTextMessageParams().getText());
        Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        // Replaying the saved sent intent with RESULT_OK reports the SMS as sent, and status then
        // reaches 2. No server confirmation follows, so the failure dialog appears while isFail
        // stays false.
        game.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> SMS.status == 2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE), shadowOf(failure).getTitle().toString());
        assertFalse(SMS.isFail());
        assertEquals(-1, LManager.GetUserPaymentType());
    }

    @Test
    public void pendingCarrierBillingOlderThanADayIsMarkedFailed() throws Exception {
        InAppBilling.itemId = "sword";
        // billingState 2 marks a carrier purchase as pending.
        InAppBilling.billingState = 2;
        // IAB_L and IAB_B ship empty: the date's key and file name are ""
        SUtils.setPreference("", "" + (System.currentTimeMillis() - 2 * 86400000L), "");
        // Starting the carrier activity without an intent checks the pending purchase. Its saved
        // time is 2 × 86400000 ms, 48 hours, back, so it is marked failed: billingState 0, a
        // failure dialog and lastItemState 7.
        Robolectric.buildActivity(BokuIABActivity.class).setup();
        waitFor(() -> InAppBilling.billingState == 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(game.getString(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(7, game.getSharedPreferences("", Context.MODE_PRIVATE).getInt("lastItemState", 0));
        assertEquals(-1, LManager.GetUserPaymentType());
    }
}
