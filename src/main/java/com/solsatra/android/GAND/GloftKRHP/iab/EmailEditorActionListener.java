/*
 * Starts an email check when the keyboard's next, done or go action is used in the email field.
 * emailBusy is set before the check, and EmailFocusListener will not start another check while it
 * is true. Returning false lets the editor carry on with its own handling of the action.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class EmailEditorActionListener
  implements TextView.OnEditorActionListener
{
  private InAppBillingActivity activity;

  EmailEditorActionListener(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE) || ((actionId == EditorInfo.IME_ACTION_GO) && (!this.activity.emailBusy)))
    {
      this.activity.emailBusy = true;
      String email = ((EditText)view).getText().toString();
      this.activity.checkEmail(email);
    }
    return false;
  }
}
