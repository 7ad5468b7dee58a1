/*
 * Click handler for the portal's exit question. The positive button calls GLLiveActivity's
 * back-press handling with false, and any other button only closes the dialog.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {
   private GLLiveActivity activity;

   DialogButtonListener(GLLiveActivity activity) {
      this.activity = activity;
   }

   // Yes (-1) leaves the portal for the game; No (-2) stays
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(which == DialogInterface.BUTTON_POSITIVE) {
         GLLiveActivity.handleBackPressedOn(this.activity, false);
      } else {
         dialog.dismiss();
      }
   }
}
