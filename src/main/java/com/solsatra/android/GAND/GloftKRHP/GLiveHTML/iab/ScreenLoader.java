/*
 * Switches InAppBillingActivity to a given billing screen and sets it up. run sets the content
 * view, records the current and previous layout, then fills the screen chosen by the layout id.
 * Most screens add their buttons to the activity's shared button list, set texts from the static
 * billingConfig and fill in the standard bottom message. The WAP screen instead loads a web page
 * into a WebView. Afterwards onLayoutLoaded is called and each button in the list gets the
 * activity's buttonClickListener, so a screen's buttons must be added before that loop.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.R;

final class ScreenLoader implements Runnable
{
  private InAppBillingActivity activity;
  /**
   * Layout resource id to show. It also selects the branch of the switch and becomes
   * currentLayout.
   */
  private int layout;
  /**
   * Passed only to the BillingWebViewClient of the WAP screen; every other step works on activity.
   */
  private InAppBillingActivity owner;

  ScreenLoader(InAppBillingActivity activity, int layout, InAppBillingActivity owner)
  {
    this.activity = activity;
    this.layout = layout;
    this.owner = owner;
  }

  /**
   * Joins three string resources, separated by single spaces, into the lblBottomMsg label. That
   * label must exist in the layout just set, which holds because run always calls this after
   * setContentView.
   */
  private void setBottomMessage()
  {
    ((TextView)this.activity.findViewById(R.id.lblBottomMsg)).setText(this.activity.getString(R.string.IAB_CC_GL_PEACE_OF_MIND) + " " + this.activity.getString(R.string.IAB_CC_GL_PEACE_OF_MIND2) + " " + this.activity.getString(R.string.IAB_CC_EMAIL_PRIVACY));
  }

  private void loadItemInfo()
  {
    this.activity.priceText = InAppBillingActivity.billingConfig.getPrice();
    this.activity.termsText = InAppBillingActivity.billingConfig.getTermsText();
    ((TextView)this.activity.findViewById(R.id.lblGameName)).setText(InAppBillingActivity.billingConfig.getItemValue(InAppBilling.contentId, "name"));
  }

  @Override
  public final void run()
  {
    // Any exception, such as an interrupted sleep or a view id missing from the chosen layout,
    // stops run at that point and is dropped, so the steps after it, including the listener
    // wiring, never happen.
    try
    {
      // Wait before switching the layout on API level 11 and later
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        Thread.sleep(2000L);
      // Content must be set before any findViewById below, since each lookup searches the newly
      // set layout.
      this.activity.setContentView(this.layout);
      // The terms screen is never remembered as the previous screen
      if (this.activity.currentLayout != R.layout.iab_layout_tcs)
        this.activity.previousLayout = this.activity.currentLayout;
      // Set before the switch so that onLayoutLoaded sees the new screen. Example: going from
      // login to terms stores login as previousLayout, and leaving terms for another screen keeps
      // login there.
      this.activity.currentLayout = this.layout;
      switch (this.layout)
      {
      // Progress screen: hides the account-created label and sets the bottom message, adding no
      // buttons.
      case R.layout.iab_layout_cc_please_wait_purchase_progress:
        this.activity.findViewById(R.id.lblAccountCreated).setVisibility(View.INVISIBLE);
        setBottomMessage();
        break;
      case R.layout.iab_layout_cc_transaction_failed:
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_cc_transaction_failed_yes));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_cc_transaction_failed_no));
        setBottomMessage();
        break;
      // The landscape and portrait new-account forms share this branch, so both layouts need the
      // same view ids.
      case R.layout.iab_layout_create_new_account:
      case R.layout.iab_layout_create_new_account_portrait:
      {
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_buy_now));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_exit));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_login));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_tcs));
        this.activity.initCardForm();
        EditText emailField = (EditText)this.activity.findViewById(R.id.etEmail);
        emailField.setOnFocusChangeListener(this.activity.emailFocusListener);
        emailField.setOnEditorActionListener(this.activity.emailActionListener);
        // Stored on the activity so MailIconOkDisplayer and MailIconOkShower can later change this
        // icon; they act on whichever icon was stored last.
        this.activity.emailIcon = ((ImageView)this.activity.findViewById(R.id.ivEmailIcon));
        TextView dialogTop = (TextView)this.activity.findViewById(R.id.lblDialogTop);
        // Constructed from billingConfig before the static GetItemDescription call; the instance
        // itself is not kept.
        new GLOFTHelper(InAppBillingActivity.billingConfig);
        // The header is built with two chained formatString calls. The first takes the
        // confirmation resource with the {ITEM} tag and the item description. The second takes
        // that result with {PRICE} and the configured price.
        String text = this.activity.formatString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
        dialogTop.setText(this.activity.formatString(text, "{PRICE}", InAppBillingActivity.billingConfig.getPrice()));
        setBottomMessage();
        break;
      }
      case R.layout.iab_layout_create_new_account_email_exists:
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_login));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_create_account));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_exit));
        setBottomMessage();
        break;
      case R.layout.iab_layout_create_new_account_wrong_data:
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_buy_now));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_exit));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_tcs));
        this.activity.initCardForm();
        // Only this screen, among those shown here, copies the price and terms text from
        // billingConfig onto the activity. The terms screen reads that terms text as termsText.
        this.activity.priceText = InAppBillingActivity.billingConfig.getPrice();
        this.activity.termsText = InAppBillingActivity.billingConfig.getTermsText();
        ((TextView)this.activity.findViewById(R.id.lblGameName)).setText(InAppBillingActivity.billingConfig.getItemValue(InAppBilling.contentId, "name"));
        setBottomMessage();
        // Highlight the fields rejected by the last request
        if (XPlayer.getLastErrorCode() == 100004)
          ((TextView)this.activity.findViewById(R.id.lblEmail)).setTextColor(Color.RED);
        if (XPlayer.getLastErrorCode() == 100003)
          ((TextView)this.activity.findViewById(R.id.lblPassword)).setTextColor(Color.RED);
        // Each code is tested on its own against a freshly inflated layout, so only the matching
        // labels turn red. For example, 100003 reddens just the password label, and 100006 or
        // 200006 reddens both the expiry and the security code labels.
        if (XPlayer.getLastErrorCode() == 100005 || XPlayer.getLastErrorCode() == 200005)
          ((TextView)this.activity.findViewById(R.id.lblCardNumber)).setTextColor(Color.RED);
        if (XPlayer.getLastErrorCode() == 100006 || XPlayer.getLastErrorCode() == 200006)
        {
          ((TextView)this.activity.findViewById(R.id.lblExpiration)).setTextColor(Color.RED);
          ((TextView)this.activity.findViewById(R.id.lblSecureCode)).setTextColor(Color.RED);
        }
        break;
      case R.layout.iab_layout_credit_card_expired:
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_credit_card_expired_buy_now));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_credit_card_expired_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_credit_card_expired_tcs));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_credit_card_expired_exit));
        this.activity.initCardForm();
        setBottomMessage();
        break;
      case R.layout.iab_layout_forgot_password:
      {
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_forgot_password_ok));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_forgot_password_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_forgot_password_tcs));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_forgot_password_exit));
        TextView dialogTop = (TextView)this.activity.findViewById(R.id.lblDialogTop);
        new GLOFTHelper(InAppBillingActivity.billingConfig);
        // Same header build as on the new-account form, without the card form or the email wiring.
        String text = this.activity.formatString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
        dialogTop.setText(this.activity.formatString(text, "{PRICE}", InAppBillingActivity.billingConfig.getPrice()));
        setBottomMessage();
        break;
      }
      case R.layout.iab_layout_login:
      {
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_buy_now));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_forgot_password));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_tcs));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_exit));
        // When emailExists is set, the form's top text becomes the short email-exists message;
        // otherwise the layout's own text stays.
        if (this.activity.emailExists)
          ((TextView)this.activity.findViewById(R.id.lblFormTop)).setText(this.activity.getString(R.string.IAB_CC_SHORT_EMAIL_EXIST));
        TextView dialogTop = (TextView)this.activity.findViewById(R.id.lblDialogTop);
        new GLOFTHelper(InAppBillingActivity.billingConfig);
        String text = this.activity.formatString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
        dialogTop.setText(this.activity.formatString(text, "{PRICE}", InAppBillingActivity.billingConfig.getPrice()));
        setBottomMessage();
        break;
      }
      case R.layout.iab_layout_login_wrong_email_password:
      {
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_buy_now));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_forgot_password));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_tcs));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_exit));
        TextView dialogTop = (TextView)this.activity.findViewById(R.id.lblDialogTop);
        new GLOFTHelper(InAppBillingActivity.billingConfig);
        String text = this.activity.formatString(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
        dialogTop.setText(this.activity.formatString(text, "{PRICE}", InAppBillingActivity.billingConfig.getPrice()));
        setBottomMessage();
        break;
      }
      // Terms screen: takes termsText as already stored on the activity. It passes that text
      // through getStringFormated with <currency> and an empty string, then again with <price> and
      // the configured price. It sets no bottom message.
      case R.layout.iab_layout_tcs:
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_tcs_back));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_tcs_exit));
        ((TextView)this.activity.findViewById(R.id.tvTCSInfo)).setText(GLOFTHelper.getStringFormated(GLOFTHelper.getStringFormated(this.activity.termsText, "<currency>", ""), "<price>", InAppBillingActivity.billingConfig.getPrice()));
        break;
      // WAP screen: loads the billing page into the WebView with JavaScript on. The exit button is
      // shown and the next button hidden. wapBillingActive is set, and PurchaseResultChecker
      // clears it when it detects success.
      case R.layout.iab_layout_wap_billing:
        this.activity.webView = ((WebView)this.activity.findViewById(R.id.webview));
        this.activity.webView.getSettings().setJavaScriptEnabled(true);
        // The query carries ggi, gliveid, contentid and imei, plus verify. verify is
        // InAppBillingActivity.md5 of the same four values joined by underscores, with a fixed
        // trailing token, so changing any value or their order changes it.
        this.activity.webView.loadUrl(InAppBillingActivity.billingConfig.getWapBillingUrl() + "?ggi=" + InAppBilling.getString(6, 0) + "&gliveid=" + InAppBilling.getString(7, 1) + "&contentid=" + InAppBilling.contentId + "&imei=" + Device.getIMEI() + "&verify=" + InAppBillingActivity.md5(InAppBilling.getString(6, 0) + "_" + InAppBilling.getString(7, 1) + "_" + InAppBilling.contentId + "_" + Device.getIMEI() + "_northwind"));
        this.activity.findViewById(R.id.bt_ly_wap_billing_exit).setVisibility(View.VISIBLE);
        // The client receives both the activity and the owner; this is the only use of owner.
        this.activity.webView.setWebViewClient(new BillingWebViewClient(this.activity, this.owner));
        this.activity.webView.requestFocus(View.FOCUS_DOWN);
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_wap_billing_exit));
        this.activity.getButtons().add((Button)this.activity.findViewById(R.id.bt_ly_wap_billing_next));
        // Next is in the button list, so it gets the click listener, but it starts invisible.
        this.activity.findViewById(R.id.bt_ly_wap_billing_next).setVisibility(View.INVISIBLE);
        this.activity.wapBillingActive = true;
        break;
      default:
        break;
      }
      // onLayoutLoaded runs before the listener loop, so the button list is already filled for
      // this screen when it is called.
      this.activity.onLayoutLoaded();
      // Every button the list holds at this point, whether added for this screen or not, gets the
      // shared buttonClickListener.
      for (Button button : this.activity.getButtons())
        button.setOnClickListener(this.activity.buttonClickListener);
    }
    catch (Exception exception)
    {
    }
  }
}
