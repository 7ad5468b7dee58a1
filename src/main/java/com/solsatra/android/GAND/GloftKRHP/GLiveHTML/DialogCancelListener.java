/*
 * Cancel handler for the portal's exit question that only dismisses the dialog and leaves the held
 * activity untouched.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
   private GLLiveActivity activity;

   DialogCancelListener(GLLiveActivity activity) {
      this.activity = activity;
   }

   // A cancelled exit question keeps the portal open
   @Override
   public final void onCancel(DialogInterface dialog) {
      dialog.dismiss();
   }
}
