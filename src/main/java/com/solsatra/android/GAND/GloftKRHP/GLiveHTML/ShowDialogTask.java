/*
 * Shows the purchase result alert on the UI thread, after dismissing and clearing any open
 * progress dialog.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {
   final int kind;

   ShowDialogTask(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      if(GLLiveActivity.instance.progressDialog != null) {
         GLLiveActivity.instance.progressDialog.dismiss();
         GLLiveActivity.instance.progressDialog = null;
      }

      // Kind 0 picks the success message and any other kind the failure one, each chosen by the
      // current language index. The dialog is not cancelable, so Back or a touch outside does not
      // close it.
      DialogOkListener okListener = new DialogOkListener(this);
      (new AlertDialog.Builder(GLLiveActivity.instance)).setTitle("Player Hub").setMessage(this.kind == 0?GLLiveActivity.instance.getString(GLLiveActivity.buyOkStrings[GLLiveActivity.languageIndex]):GLLiveActivity.instance.getString(GLLiveActivity.buyFailStrings[GLLiveActivity.languageIndex])).setCancelable(false).setPositiveButton(GLLiveActivity.instance.getString(GLLiveActivity.okStrings[GLLiveActivity.languageIndex]), okListener).setOnKeyListener(new ResultDialogKeyListener(this)).show();
   }
}
