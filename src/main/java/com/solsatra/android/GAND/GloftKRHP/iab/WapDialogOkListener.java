/*
 * On the dialog's click, hands the activity's WAP id to GLOFTHelper, completes the WAP purchase
 * through the helper instance and then moves the activity to state 44, in that order.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

final class WapDialogOkListener
  implements DialogInterface.OnClickListener
{
  private InAppBillingActivity activity;

  WapDialogOkListener(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    GLOFTHelper.setWAPID(InAppBillingActivity.getWapId(this.activity));
    GLOFTHelper.GetInstance().completeWapPurchase();
    this.activity.setState(44);
  }
}
