/*
 * Key handler for a result dialog: it returns true for a first press of the search key, so the
 * dialog does not act on that key.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ResultDialogKeyListener implements DialogInterface.OnKeyListener {
   private ShowDialogTask owner;

   ResultDialogKeyListener(ShowDialogTask owner) {
      this.owner = owner;
   }

   // Swallows the first press of the search key
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean consumed;
      // Repeats and every other key return false and are handled by the dialog as usual.
      if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
         consumed = true;
      } else {
         consumed = false;
      }

      return consumed;
   }
}
