/*
 * On the positive button, calls the page's jumpToGame with the stored fallback URL placed unquoted
 * in the call; the negative button dismisses the dialog.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class JumpToGameClickListener implements DialogInterface.OnClickListener {
   private GLLiveActivity activity;

   JumpToGameClickListener(GLLiveActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(which == DialogInterface.BUTTON_POSITIVE) {
         GLLiveActivity.webView.loadUrl("javascript:jumpToGame(" + this.activity.fallbackUrl + ")");
      } else if(which == DialogInterface.BUTTON_NEGATIVE) {
         dialog.dismiss();
      }

      // Runs for any button, so the fallback URL is emptied once the dialog is answered.
      this.activity.fallbackUrl = "";
   }
}
