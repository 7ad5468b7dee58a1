/*
 * Checks the typed email when the field loses focus, unless emailBusy shows that a check is
 * already running; gaining focus never starts a check.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.View;
import android.widget.EditText;

final class EmailFocusListener
  implements View.OnFocusChangeListener
{
  private InAppBillingActivity activity;

  EmailFocusListener(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    String email = ((EditText)view).getText().toString();
    if ((!hasFocus) && (!this.activity.emailBusy))
      this.activity.checkEmail(email);
  }
}
