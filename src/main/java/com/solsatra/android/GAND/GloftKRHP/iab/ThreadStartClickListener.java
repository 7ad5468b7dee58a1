/*
 * On any button click, starts a new thread running an IdleTask built with this listener, so the
 * click handler returns at once.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

final class ThreadStartClickListener implements DialogInterface.OnClickListener {
   private GLOFTHelper helper;

   ThreadStartClickListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onClick(DialogInterface dialog, int which) {
      (new Thread(new IdleTask(this))).start();
   }
}
