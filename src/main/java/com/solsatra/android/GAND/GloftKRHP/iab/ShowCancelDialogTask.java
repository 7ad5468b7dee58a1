/*
 * Shows a CustomizeDialog built with argument 1 on the SUtils context, with a DialogCancelListener
 * attached, so cancelling it reports a cancelled purchase to the game. Errors while building or
 * showing the dialog are ignored.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

final class ShowCancelDialogTask
  implements Runnable
{
  private InAppBillingActivity activity;
  private String message;

  ShowCancelDialogTask(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);
      dialog.setOnCancelListener(new DialogCancelListener(this));
      dialog.show();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
