/*
 * A dialog button click starts ConfirmTask, holding this listener, on a new thread; helper is
 * final and package-visible.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final GLOFTHelper helper;
  
  ConfirmClickListener(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Thread(new ConfirmTask(this)).start();
  }
}
