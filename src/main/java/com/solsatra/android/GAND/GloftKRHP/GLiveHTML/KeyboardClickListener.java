/*
 * Closes the custom soft keyboard through SoftKeyboard.hide whenever the view this listener is set
 * on is clicked.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.View;

final class KeyboardClickListener implements View.OnClickListener {
   private GLLiveActivity.SoftKeyboard keyboard;
   private GLLiveActivity activity;

   KeyboardClickListener(GLLiveActivity.SoftKeyboard keyboard, GLLiveActivity activity) {
      this.keyboard = keyboard;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.keyboard.hide();
   }
}
