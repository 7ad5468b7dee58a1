/*
 * On any button click, starts a new thread running an EmptyTask built with this listener, so the
 * click handler returns at once.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

final class TaskStartClickListener implements DialogInterface.OnClickListener {
   private GLOFTHelper helper;

   TaskStartClickListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onClick(DialogInterface dialog, int which) {
      (new Thread(new EmptyTask(this))).start();
   }
}
