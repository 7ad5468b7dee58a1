/*
 * OK handler for the purchase result dialog: it dismisses the dialog and clears the activity's
 * pending-reload flag. Only for kind 0 does it also call loadPageOn with "&popup=no".
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
   private ShowDialogTask owner;

   DialogOkListener(ShowDialogTask owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      GLLiveActivity.instance.reloadPending = false;
      if(this.owner.kind == 0) {
         GLLiveActivity.loadPageOn(GLLiveActivity.instance, "&popup=no");
         return;
      }
   }
}
