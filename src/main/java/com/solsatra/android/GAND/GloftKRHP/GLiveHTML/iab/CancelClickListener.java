/*
 * A dialog button click starts IdleTaskRunnable, holding this listener, on a new thread, so that
 * work runs off the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  private GLOFTHelper helper;
  
  CancelClickListener(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Thread(new IdleTaskRunnable(this)).start();
  }
}
