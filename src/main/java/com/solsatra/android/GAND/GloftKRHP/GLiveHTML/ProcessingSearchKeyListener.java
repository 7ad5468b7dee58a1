/*
 * Listener for the processing dialog. It returns true for the first search key press, consuming
 * it, and false for repeats and every other key, so those follow the dialog's normal handling.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProcessingSearchKeyListener implements DialogInterface.OnKeyListener {
   private GLLiveWebViewClient dialogHolder;

   ProcessingSearchKeyListener(GLLiveWebViewClient dialogHolder) {
      this.dialogHolder = dialogHolder;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean consumed;
      if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
         consumed = true;
      } else {
         consumed = false;
      }

      return consumed;
   }
}
