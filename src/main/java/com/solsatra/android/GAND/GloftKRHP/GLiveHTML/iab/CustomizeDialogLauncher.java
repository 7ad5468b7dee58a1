/*
 * Builds and shows a new CustomizeDialog on the shared context, with a DialogCancelListener
 * holding this launcher as its cancel handler; any exception while building or showing it is
 * caught and dropped.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;

final class CustomizeDialogLauncher
  implements Runnable
{
  private String text;
  private CustomizeDialog dialog;

  CustomizeDialogLauncher(CustomizeDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    try
    {
      CustomizeDialog customizeDialog = new CustomizeDialog(SUtils.getContext(), 1);
      customizeDialog.setOnCancelListener(new DialogCancelListener(this));
      customizeDialog.show();
    }
    catch (Exception exception)
    {
    }
  }
}
