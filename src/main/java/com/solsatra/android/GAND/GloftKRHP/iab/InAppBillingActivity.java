/*
 * Runs the card-account purchase and the WAP page inside one activity by swapping layouts:
 * showLayout clears the button list and posts LayoutSetupTask to build the screen. Typed card
 * details live in the validator and are read back from the fields as screens change. setState
 * turns a step number into a screen change, a finish, or a server call on BillingModel after the
 * request string is built from the form. The model answers through the on...Result methods, which
 * chain further steps or route refusals through onFailure. The static pricing field must be set
 * before onCreate.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AModelActivity;
import com.solsatra.android.GAND.GloftKRHP.billing.common.CardDetails;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The card and account screens and the WAP billing page. Each screen is set up by LayoutSetupTask;
 * setState runs the server steps: 7 new account, 8 login screen, 12 new account after "e-mail
 * exists", 24 new card, 26 and 31 login, 33 forgotten password, 44 close.
 */
public class InAppBillingActivity extends AModelActivity
{
    /**
     * Set by GLOFTHelper before the activity starts; onCreate reads the terms text from it.
     */
    static BillingInfo pricing;

    /**
     * The last value passed to setState, stored even for values the switch ignores.
     */
    int state;
    int currentLayout;
    int previousLayout;
    int emailLayout = R.layout.iab_layout_create_new_account_email_exists;
    int failureState;
    boolean creditCardFlow;
    boolean emailBusy;
    boolean emailExists;
    boolean emailInUse;
    boolean webPending;
    boolean resultShown;
    String lastEmail;
    String priceText;
    String tcsText;
    // What the operator's page shows once the purchase went through
    String searchText = "result=successful";
    ImageView emailIcon;
    WebView webView;
    AlertDialog.Builder resultDialog;
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
    TextView.OnEditorActionListener emailEditorListener = new EmailEditorActionListener(this);
    CardDetails validator = new CardDetails();
    /**
     * Buttons of the current screen. The list is emptied on each showLayout, and refreshButtons
     * re-enables every button in it.
     */
    private ArrayList buttons = new ArrayList();
    private BillingModel model;
    private String requestData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The model gets this activity as its listener; its step answers come back in the
        // on...Result methods.
        model = new BillingModel(this, new Device(this));
        tcsText = pricing.getTermsText();
        // Built once here and shown later; its OK goes to WapDialogOkListener.
        resultDialog = new AlertDialog.Builder(this).setTitle(R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE)
                .setMessage(R.string.IAB_PURCHASE_ITEM_SUCCESS).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new WapDialogOkListener(this));
        // The layout extra defaults to the new-account screen. In portrait that screen is swapped
        // for its portrait variant; other layouts, such as the WAP page, are kept as given.
        int layout = getIntent().getIntExtra("layout", R.layout.iab_layout_create_new_account);
        if ((layout == R.layout.iab_layout_create_new_account) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
            layout = R.layout.iab_layout_create_new_account_portrait;
        showLayout(layout);
    }

    public final ArrayList getButtons()
    {
        return buttons;
    }

    public final void showLayout(int layout)
    {
        // Cleared at once, while the new screen itself is built later on the UI thread.
        buttons.clear();
        runOnUiThread(new LayoutSetupTask(this, layout, this));
    }

    final void setState(int newState)
    {
        state = newState;
        switch (newState)
        {
        case 8:
            showLayout(R.layout.iab_layout_login);
            break;
        case 12:
            emailExists = false;
            showLayout(R.layout.iab_layout_create_new_account);
            break;
        case 44:
            finish();
            break;
        case 7:
        case 24:
        case 26:
        case 31:
        case 33:
            // Remembers which server step is running.
            failureState = newState;
            // The request is built from the form before the step starts, so getRequestData holds
            // the current details while the step runs.
            prepareBilling(this);
            showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
            // Step mapping: 7 runs model step 3, 24 runs step 8, 33 runs step 6, and 26 and 31
            // both run step 5. Their answers arrive in the matching on...Result methods below.
            if (newState == 7)
                model.beginStep3();
            else if (newState == 24)
                model.beginStep8();
            else if (newState == 33)
                model.beginStep6();
            else
                model.beginStep5();
            break;
        default:
            break;
        }
    }

    final void handleBack(int id)
    {
        // Back from the e-mail-exists or login screen leads to the account screen; back from any
        // other screen leads to login.
        if ((id == R.id.bt_ly_create_new_account_email_exists_back) || (id == R.id.bt_ly_login_back))
            showLayout(R.layout.iab_layout_create_new_account);
        else
            showLayout(R.layout.iab_layout_login);
    }

    final void checkEmail(String email)
    {
        // Marks a check as running while EmailCheckTask works on its own thread. Meanwhile the
        // icon is hidden on the UI thread.
        emailBusy = true;
        runOnUiThread(new HideEmailIconTask(this));
        new Thread(new EmailCheckTask(this, email)).start();
    }

    final String formatString(int res, String token, String value)
    {
        return GLOFTHelper.getStringFormated(getString(res), token, value);
    }

    static String replacePrice(InAppBillingActivity activity, String text, String token, String price)
    {
        return GLOFTHelper.getStringFormated(text, token, price);
    }

    // The card form: restores what was typed on the other screens and keeps the month in 01-12
    final void setupInputs()
    {
        // ids and values are parallel arrays, index for index. The account id is shown in the
        // password field.
        int[] ids = { R.id.etEmail, R.id.etPassword, R.id.etName, R.id.etCard1, R.id.etCard2, R.id.etCard3, R.id.etCard4, R.id.etMonth, R.id.etYear, R.id.etSecureCode };
        String[] values = { validator.getEmail(), validator.getAccountId(), validator.getOwnerName(), validator.getCardPart1(), validator.getCardPart2(),
                validator.getCardPart3(), validator.getCardPart4(), validator.getExpiryMonth(), validator.getExpiryYear(), validator.getSecurityCode() };
        for (int i = 0; i < ids.length; i++)
        {
            EditText field = (EditText) findViewById(ids[i]);
            // A field not on this screen, or a value never set, is skipped.
            if ((field != null) && (values[i] != null))
                field.setText(values[i]);
        }
        // Only screens with a month field get the watcher.
        if (findViewById(R.id.etMonth) != null)
            watchExpiryMonth((EditText) findViewById(R.id.etMonth));
    }

    private static String input(Activity activity, int id, String value)
    {
        EditText field = (EditText) activity.findViewById(id);
        // A field absent from the current screen keeps the stored value, so reading one screen
        // does not erase what another screen collected.
        return (field != null) ? field.getText().toString() : value;
    }

    // Keeps what the current screen's fields hold
    static void saveLayoutState(InAppBillingActivity activity, int layout)
    {
        readForm(activity, activity.validator);
    }

    // Reads the card form's fields on screen into the form model; the GLive copy reads its form here too
    public static void readForm(Activity activity, CardDetails form)
    {
        form.setEmail(input(activity, R.id.etEmail, form.getEmail()));
        form.setAccountId(input(activity, R.id.etPassword, form.getAccountId()));
        form.setOwnerName(input(activity, R.id.etName, form.getOwnerName()));
        form.setCardPart1(input(activity, R.id.etCard1, form.getCardPart1()));
        form.setCardPart2(input(activity, R.id.etCard2, form.getCardPart2()));
        form.setCardPart3(input(activity, R.id.etCard3, form.getCardPart3()));
        form.setCardPart4(input(activity, R.id.etCard4, form.getCardPart4()));
        form.setExpiryMonth(input(activity, R.id.etMonth, form.getExpiryMonth()));
        form.setExpiryYear(input(activity, R.id.etYear, form.getExpiryYear()));
        form.setSecurityCode(input(activity, R.id.etSecureCode, form.getSecurityCode()));
    }

    // The request the server steps send
    static void prepareBilling(InAppBillingActivity activity)
    {
        CardDetails form = activity.validator;
        // Names sit at even positions and their values at the odd position after them. Pairs whose
        // value is null are left out.
        String[] values = { "item", InAppBilling.itemId, "email", form.getEmail(), "password", form.getAccountId(), "owner", form.getOwnerName(),
                "card", form.getCardNumber(), "expiry", form.getExpiryCode(), "cvv", form.getSecurityCode() };
        StringBuilder data = new StringBuilder();
        try
        {
            for (int i = 0; i < values.length; i += 2)
                if (values[i + 1] != null)
                    data.append(data.length() > 0 ? "&" : "").append(values[i]).append('=').append(URLEncoder.encode(values[i + 1], "UTF-8"));
        }
        catch (Exception e)
        {
        }
        // If encoding throws, the pairs built so far are kept.
        activity.requestData = data.toString();
    }

    // The form is not valid: show it again with the error
    static void showInputError(InAppBillingActivity activity)
    {
        // A login screen is replaced by the login error screen; every other screen by the account
        // error screen.
        if ((activity.currentLayout == R.layout.iab_layout_login) || (activity.currentLayout == R.layout.iab_layout_login_wrong_email_password))
            activity.showLayout(R.layout.iab_layout_login_wrong_email_password);
        else
            activity.showLayout(R.layout.iab_layout_create_new_account_wrong_data);
    }

    static void refreshButtons(InAppBillingActivity activity)
    {
        for (Object button : activity.getButtons())
            ((Button) button).setEnabled(true);
    }

    final void setViewVisibility(int id, int visibility)
    {
        // Unlike setProgressVisibility, this expects the view to exist on the current screen.
        findViewById(id).setVisibility(visibility);
    }

    final void setButtonVisibility(int id, int visibility)
    {
        findViewById(id).setVisibility(visibility);
    }

    final void setProgressVisibility(int visibility)
    {
        View progress = findViewById(R.id.ProgressBarFP);
        // Not every layout has the progress bar, so a missing view is skipped.
        if (progress != null)
            progress.setVisibility(visibility);
    }

    final void onWebPageLoaded()
    {
        // Page loads are checked only while a WAP purchase is pending.
        if (webPending)
            new WebResultChecker(this).run();
    }

    static String md5(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits. Masking with 0xff keeps negative
            // bytes from sign-extending, so 16 bytes give 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        }
        catch (Exception e)
        {
            // Returns an empty string if MD5 or UTF-8 is unavailable.
            return "";
        }
    }

    // The transaction id that the success address carries after "id="
    static String getWapId(InAppBillingActivity activity)
    {
        String url = activity.webView.getUrl();
        // For a URL ending in done?id=42&x=1 the result is 42. With no URL or no "id=" it is null.
        // The first "id=" found is used, even inside a longer name such as "tid=".
        int start = (url != null) ? url.indexOf("id=") : -1;
        if (start < 0)
            return null;
        String id = url.substring(start + 3);
        return (id.indexOf('&') >= 0) ? id.substring(0, id.indexOf('&')) : id;
    }

    public final String getRequestData()
    {
        return requestData;
    }

    // A refused step: fields the server rejects are shown marked, else the retry screen or, offline, the close
    private void onFailure(int code)
    {
        // These six codes are handled as rejected input, so the form is shown again marked with
        // the error.
        if ((code == 100003) || (code == 100004) || (code == 100005) || (code == 100006) || (code == 200005) || (code == 200006))
            showLayout(R.layout.iab_layout_create_new_account_wrong_data);
        else if (!InAppBilling.IsInternetAvaliable())
        {
            // Offline: the activity finishes and the cancel dialog is posted on the UI thread of
            // the main context.
            setState(44);
            ((Activity) SUtils.getContext()).runOnUiThread(new ShowCancelDialogTask(this));
        }
        else
            showLayout(R.layout.iab_layout_cc_transaction_failed);
    }

    // Step 1 is not used by this screen set
    public final void onAuthenticationResult(boolean ok, int messageId)
    {
    }

    // Step 3: the new account
    public final void onValidationResult(boolean ok, int code)
    {
        // A new account goes on to the purchase step.
        if (ok)
            model.beginStep4();
        else
            onFailure(code);
    }

    // Step 4: the purchase itself; only the server's confirmation reports success
    public final void onPurchaseResult(boolean ok, int code)
    {
        if (!ok)
        {
            onFailure(code);
            return;
        }
        // A passed purchase shows dialog 4 and then closes this activity through step 44.
        GLOFTHelper.GetInstance().showDialog(4, InAppBilling.itemId);
        setState(44);
    }

    // Step 5: the login
    public final void onConfirmationResult(boolean ok, int code)
    {
        // A successful login moves on to the card check. Codes 100003 and 100004 show the wrong
        // e-mail or password screen instead of the general failure handling.
        if (ok)
            model.beginStep7();
        else if ((code == 100003) || (code == 100004))
            showLayout(R.layout.iab_layout_login_wrong_email_password);
        else
            onFailure(code);
    }

    // Step 6: the new password is sent by e-mail
    public final void onVerificationResult(boolean ok, int code)
    {
        if (ok)
            showLayout(R.layout.iab_layout_login);
        else
            onFailure(code);
    }

    // Step 7: whether the account holds a valid card; if not, a new one is asked for
    public final void onRequestComplete(boolean ok)
    {
        if (ok)
            model.beginStep4();
        else
        {
            // No valid card: the flag is set and the expired-card screen asks for a new one, whose
            // step 8 leads back to the purchase.
            creditCardFlow = true;
            showLayout(R.layout.iab_layout_credit_card_expired);
        }
    }

    // Step 8: the new card
    public final void onRestoreResult(boolean ok, int code)
    {
        // An accepted new card goes on to the purchase step, as a new account or a valid stored
        // card does.
        if (ok)
            model.beginStep4();
        else
            onFailure(code);
    }
}
