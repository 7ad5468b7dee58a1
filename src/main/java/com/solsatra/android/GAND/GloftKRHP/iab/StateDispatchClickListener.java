/*
 * On any click, starts a new thread running StateRunnable, which reads the package-visible helper
 * field through this listener.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

final class StateDispatchClickListener implements DialogInterface.OnClickListener {
   final GLOFTHelper helper;

   StateDispatchClickListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onClick(DialogInterface dialog, int which) {
      (new Thread(new StateRunnable(this))).start();
   }
}
