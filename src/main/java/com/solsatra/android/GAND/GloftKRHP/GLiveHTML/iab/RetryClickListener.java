/*
 * A dialog button click starts IdleRunnable, holding this listener, on a new thread, so that work
 * runs off the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  private GLOFTHelper helper;
  
  RetryClickListener(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Thread(new IdleRunnable(this)).start();
  }
}
