/*
 * Key listener for a dialog owned by the activity. Returning true keeps the press from the
 * dialog's default key handling; returning false for held repeats or any other key lets those
 * through unchanged.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
   private GLLiveActivity activity;

   SearchKeyListener(GLLiveActivity activity) {
      this.activity = activity;
   }

   // Swallows the first press of the search key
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
