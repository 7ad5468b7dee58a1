/*
 * Editor-action handler for the custom keyboard's text field. It hides the keyboard and reports
 * the action as handled, which also stops the field's default reaction such as moving focus on
 * Next. Any other action returns false.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class KeyboardDoneListener implements TextView.OnEditorActionListener {
   private GLLiveActivity.SoftKeyboard keyboard;
   private GLLiveActivity activity;

   KeyboardDoneListener(GLLiveActivity.SoftKeyboard keyboard, GLLiveActivity activity) {
      this.keyboard = keyboard;
      this.activity = activity;
   }

   // Done, next or the enter key close the keyboard
   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled;
      // Done and Next are tested first, so the key event, which may be null for editor actions, is
      // read only for other action ids.
      if(actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
         handled = false;
      } else {
         this.keyboard.hide();
         handled = true;
      }

      return handled;
   }
}
