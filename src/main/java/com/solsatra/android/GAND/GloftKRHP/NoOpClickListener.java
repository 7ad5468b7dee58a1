/*
 * Dialog button listener that ignores every click, leaving only the dialog's default handling.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
