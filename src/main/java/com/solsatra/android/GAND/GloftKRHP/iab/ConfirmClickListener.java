/*
 * A dialog button click starts a new thread that runs MethodDispatchTask with this listener, so
 * the click callback returns without waiting.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final GLOFTHelper helper;
  
  ConfirmClickListener(GLOFTHelper paramGLOFTHelper)
  {
    this.helper = paramGLOFTHelper;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new Thread(new MethodDispatchTask(this)).start();
  }
}
