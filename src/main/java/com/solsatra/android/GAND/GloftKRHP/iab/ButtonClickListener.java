/*
 * Turns each click on the in-app purchase screens into a state change or a layout switch on the
 * shared InAppBillingActivity. The view id chooses the branch. Purchase buttons first save the
 * current layout's input and prepare billing, then use the activity's validator to choose between
 * a numbered state and an input error. Exit buttons report a cancelled result to the game before
 * moving to state 44, the state EmailCheckTask watches so it can stop waiting. The listener keeps
 * no state of its own beyond the activity it was built with.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solsatra.android.GAND.GloftKRHP.GameActivity;
import com.solsatra.android.GAND.GloftKRHP.R;

final class ButtonClickListener
  implements View.OnClickListener
{
  /**
   * Activity whose fields and methods every branch reads or changes; set once by the constructor.
   */
  private InAppBillingActivity activity;

  ButtonClickListener(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    int id;
    // The id is read through a Button cast first, and a view that fails that cast is read again as
    // an ImageButton, so both kinds of control can share this listener.
    try
    {
      id = ((Button)view).getId();
    }
    catch (Exception e)
    {
      id = ((ImageButton)view).getId();
    }
    switch (id)
    {
    case R.id.bt_ly_cc_transaction_failed_yes:
      // Yes on the failed-transaction screen returns to whatever state the activity stored in
      // failureState.
      this.activity.setState(this.activity.failureState);
      break;
    case R.id.bt_ly_cc_transaction_failed_no:
      // No sets state 44 first and only then posts the dialog task to the game activity's UI
      // thread.
      this.activity.setState(44);
      GameActivity.getActivityContext().runOnUiThread(new CancelableDialogTask(this));
      break;
    case R.id.bt_ly_create_new_account_buy_now:
    case R.id.bt_ly_create_new_account_wrong_data_buy_now:
      // Input is saved before prepareBilling and the validator run, so both see what was typed;
      // only a submittable form reaches state 7, and any other form shows the input error and
      // stays put.
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      InAppBillingActivity.prepareBilling(this.activity);
      if (this.activity.validator.isSubmittable())
      {
        this.activity.setState(7);
        break;
      }
      InAppBillingActivity.showInputError(this.activity);
      break;
    case R.id.bt_ly_create_new_account_exit:
    case R.id.bt_ly_create_new_account_email_exists_exit:
    case R.id.bt_ly_create_new_account_wrong_data_exit:
    case R.id.bt_ly_credit_card_expired_exit:
    case R.id.bt_ly_forgot_password_exit:
    case R.id.bt_ly_login_exit:
    case R.id.bt_ly_login_wrong_email_password_exit:
    case R.id.bt_ly_tcs_exit:
    case R.id.bt_ly_wap_billing_exit:
    {
      // Report the cancelled purchase back to the game through reflection, then close
      Bundle bundle = new Bundle();
      // Result code 2 goes under the first key. The byte-array entries that follow hold the item
      // id twice, then the extra and data strings, and each stays null when its source string is
      // null.
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      byte[] itemIdBytes = null;
      if (InAppBilling.itemId != null)
        itemIdBytes = InAppBilling.itemId.getBytes();
      bundle.putByteArray(InAppBilling.lookupString(0, 38), itemIdBytes);
      byte[] itemIdBytesCopy = null;
      if (InAppBilling.itemId != null)
        itemIdBytesCopy = InAppBilling.itemId.getBytes();
      bundle.putByteArray(InAppBilling.lookupString(0, 39), itemIdBytesCopy);
      byte[] resultInfoBytes = null;
      if (InAppBilling.resultExtra != null)
        resultInfoBytes = InAppBilling.resultExtra.getBytes();
      bundle.putByteArray(InAppBilling.lookupString(0, 42), resultInfoBytes);
      byte[] resultDataBytes = null;
      if (InAppBilling.resultData != null)
        resultDataBytes = InAppBilling.resultData.getBytes();
      bundle.putByteArray(InAppBilling.lookupString(0, 40), resultDataBytes);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);
      try
      {
        // The class and static method are found by name through the string table and receive the
        // bundle as their only argument; any lookup or invocation failure is ignored, so the
        // screen still closes.
        Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
      }
      catch (Exception e)
      {
      }
      // State 44 is set whether or not the report above succeeded.
      this.activity.setState(44);
      break;
    }
    case R.id.bt_ly_create_new_account_login:
    case R.id.bt_ly_create_new_account_email_exists_login:
      // The typed fields are kept before state 8, so they survive the change of screen.
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      this.activity.setState(8);
      break;
    case R.id.bt_ly_create_new_account_tcs:
    case R.id.bt_ly_create_new_account_wrong_data_tcs:
    case R.id.bt_ly_credit_card_expired_tcs:
    case R.id.bt_ly_forgot_password_tcs:
    case R.id.bt_ly_login_tcs:
    case R.id.bt_ly_login_wrong_email_password_tcs:
      // Terms open as a layout, not through a state, and the screen that was open before them is
      // remembered in previousLayout by LayoutSetupTask.
      this.activity.showLayout(R.layout.iab_layout_tcs);
      break;
    case R.id.bt_ly_create_new_account_email_exists_create_account:
      this.activity.setState(12);
      break;
    case R.id.bt_ly_create_new_account_email_exists_back:
    case R.id.bt_ly_credit_card_expired_back:
    case R.id.bt_ly_forgot_password_back:
    case R.id.bt_ly_login_back:
    case R.id.bt_ly_login_wrong_email_password_back:
      // Every back button passes its own id, and the activity chooses the target screen from it.
      this.activity.handleBack(id);
      break;
    case R.id.bt_ly_credit_card_expired_buy_now:
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      InAppBillingActivity.prepareBilling(this.activity);
      // In the credit-card flow only email and payment are checked before state 24; otherwise the
      // whole form must be submittable for state 7, as on the create-account screens.
      if (this.activity.creditCardFlow)
      {
        if ((this.activity.validator.isEmailValid()) && (this.activity.validator.isPaymentValid()))
        {
          this.activity.setState(24);
          break;
        }
        InAppBillingActivity.showInputError(this.activity);
        break;
      }
      if (this.activity.validator.isSubmittable())
      {
        this.activity.setState(7);
        break;
      }
      InAppBillingActivity.showInputError(this.activity);
      break;
    case R.id.bt_ly_forgot_password_ok:
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      // An invalid email leaves the screen as it is with no error shown. A valid one hides all
      // four buttons behind the progress bar, so none can be pressed while state 33 runs.
      if (this.activity.validator.isEmailValid())
      {
        this.activity.setViewVisibility(R.id.ProgressBarFP, View.VISIBLE);
        this.activity.setButtonVisibility(R.id.bt_ly_forgot_password_ok, View.INVISIBLE);
        this.activity.setButtonVisibility(R.id.bt_ly_forgot_password_back, View.INVISIBLE);
        this.activity.setButtonVisibility(R.id.bt_ly_forgot_password_tcs, View.INVISIBLE);
        this.activity.setButtonVisibility(R.id.bt_ly_forgot_password_exit, View.INVISIBLE);
        this.activity.setState(33);
      }
      break;
    case R.id.bt_ly_login_buy_now:
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      InAppBillingActivity.prepareBilling(this.activity);
      // Login needs only a valid email and account id to reach state 26; the same check on the
      // wrong-password screen leads to state 31 instead.
      if ((this.activity.validator.isEmailValid()) && (this.activity.validator.isAccountIdValid()))
      {
        this.activity.setState(26);
        break;
      }
      InAppBillingActivity.showInputError(this.activity);
      break;
    case R.id.bt_ly_login_forgot_password:
    case R.id.bt_ly_login_wrong_email_password_forgot_password:
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      this.activity.showLayout(R.layout.iab_layout_forgot_password);
      break;
    case R.id.bt_ly_login_wrong_email_password_buy_now:
      InAppBillingActivity.saveLayoutState(this.activity, this.activity.currentLayout);
      InAppBillingActivity.prepareBilling(this.activity);
      if ((this.activity.validator.isEmailValid()) && (this.activity.validator.isAccountIdValid()))
      {
        this.activity.setState(31);
        break;
      }
      InAppBillingActivity.showInputError(this.activity);
      break;
    // previousLayout still names the screen opened before terms, because LayoutSetupTask does not
    // overwrite it while the terms layout is current.
    case R.id.bt_ly_tcs_back:
      this.activity.showLayout(this.activity.previousLayout);
      break;
    default:
      break;
    }
  }
}
