/*
 * Buttons of the network error dialog: the negative button runs the activity's back handling, and
 * the positive one retries.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class NetworkErrorClickListener implements DialogInterface.OnClickListener {
   private GLLiveWebViewClient dialogHolder;

   NetworkErrorClickListener(GLLiveWebViewClient dialogHolder) {
      this.dialogHolder = dialogHolder;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(which) {
      case DialogInterface.BUTTON_NEGATIVE:
         GLLiveActivity.handleBackPressedOn(this.dialogHolder.activity, false);
         break;
      case DialogInterface.BUTTON_POSITIVE:
         // The retry clears the pending dialog and the purchase flag before entering the loading
         // state, then requests the "cash" item list and loads the default page.
         this.dialogHolder.pendingDialog = null;
         this.dialogHolder.purchasing = false;
         this.dialogHolder.activity.startLoading();
         GLLiveActivity.getItemList("cash");
         GLLiveActivity.loadDefaultOn(this.dialogHolder.activity);
         break;
      }

   }
}
