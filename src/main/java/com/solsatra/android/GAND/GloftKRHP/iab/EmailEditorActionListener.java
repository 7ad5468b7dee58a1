package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.KeyEvent;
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
    if ((actionId == 5) || (actionId == 6) || ((actionId == 2) && (!this.activity.emailBusy)))
    {
      this.activity.emailBusy = true;
      String email = ((EditText)view).getText().toString();
      this.activity.checkEmail(email);
    }
    return false;
  }
}
