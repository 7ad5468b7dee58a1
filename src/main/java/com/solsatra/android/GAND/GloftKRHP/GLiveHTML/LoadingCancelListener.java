/*
 * Cancelling the loading dialog always stops the web view's load. It also runs the activity's back
 * handling with false, but only when the activity is not loading and no purchase is in progress.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
   private GLLiveWebViewClient dialogHolder;

   LoadingCancelListener(GLLiveWebViewClient dialogHolder) {
      this.dialogHolder = dialogHolder;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      GLLiveActivity.webView.stopLoading();
      if(!this.dialogHolder.activity.isLoading && !this.dialogHolder.purchasing) {
         GLLiveActivity.handleBackPressedOn(this.dialogHolder.activity, false);
         return;
      }
   }
}
