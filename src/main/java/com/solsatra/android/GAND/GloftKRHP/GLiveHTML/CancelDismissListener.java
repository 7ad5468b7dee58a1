/*
 * Turns cancelling the dialog, for example with Back, into the activity's back handling, called
 * with false as its second argument.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
   private GLLiveWebViewClient dialogHolder;

   CancelDismissListener(GLLiveWebViewClient dialogHolder) {
      this.dialogHolder = dialogHolder;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      GLLiveActivity.handleBackPressedOn(this.dialogHolder.activity, false);
   }
}
