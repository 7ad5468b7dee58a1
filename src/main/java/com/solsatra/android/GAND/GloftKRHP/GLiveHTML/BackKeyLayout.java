/*
 * Root layout that handles keys before the input method sees them. When Back is released, it first
 * closes the activity's custom keyboard; if that keyboard is not open, it asks the system to hide
 * the soft input for the web view's window. Back presses and the call key are always consumed, and
 * every other key takes the normal dispatch path.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

final class BackKeyLayout extends RelativeLayout {
   private GLLiveActivity activity;

   public BackKeyLayout(GLLiveActivity activity, Context context) {
      super(context);
      this.activity = activity;
   }

   // Back closes the custom keyboard or the soft input; the call key is swallowed
   @Override
   public final boolean dispatchKeyEventPreIme(KeyEvent event) {
      boolean handled;
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         if(event.getAction() == KeyEvent.ACTION_UP) {
            if(this.activity.softKeyboard.isActive) {
               this.activity.softKeyboard.hide();
               handled = true;
            } else {
               InputMethodManager inputManager = (InputMethodManager)GLLiveActivity.instance.getSystemService("input_method");
               // hideSoftInputFromWindow returns false when no soft input was showing, so an
               // unhandled Back release goes on to later handlers.
               handled = inputManager.hideSoftInputFromWindow(GLLiveActivity.webView.getWindowToken(), 0);
            }
         } else {
            handled = true;
         }
      } else if(event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
         handled = true;
      } else {
         handled = super.dispatchKeyEventPreIme(event);
      }

      return handled;
   }
}
