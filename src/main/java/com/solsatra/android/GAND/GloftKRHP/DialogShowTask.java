/*
 * Defers builder.show(), which builds and displays the dialog, to whatever thread runs this
 * Runnable.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.app.AlertDialog;

final class DialogShowTask
  implements Runnable
{
  private AlertDialog.Builder builder;
  
  DialogShowTask(AlertDialog.Builder builder)
  {
    this.builder = builder;
  }
  
  @Override
  public final void run() {
    this.builder.show();
  }
}
