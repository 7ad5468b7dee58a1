/*
 * Commits the custom keyboard's text on the UI thread. It hides the system soft input, moves focus
 * to the container and stores the text, without newlines, as initialText. It then passes the text
 * and the field name to the page's UpdateKeyboardInput function and removes the keyboard bar.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.inputmethod.InputMethodManager;

final class SubmitKeyboardInputTask implements Runnable {
   private GLLiveActivity.SoftKeyboard keyboard;

   SubmitKeyboardInputTask(GLLiveActivity.SoftKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   @Override
   public final void run() {
      InputMethodManager inputManager = (InputMethodManager)this.keyboard.context.getSystemService("input_method");
      inputManager.hideSoftInputFromWindow(this.keyboard.inputField.getWindowToken(), 0);
      this.keyboard.container.requestFocus();
      this.keyboard.initialText = this.keyboard.inputField.getText().toString();
      this.keyboard.initialText = this.keyboard.initialText.replaceAll("\n", "");
      GLLiveActivity.webView.loadUrl("javascript:UpdateKeyboardInput(\"" + escapeForJs(this.keyboard.initialText) + "\", \"" + this.keyboard.fieldName + "\")");
      this.keyboard.container.removeView(this.keyboard.keyboardLayout);
   }

   // Keeps the typed text inside the JavaScript string literal
   private static String escapeForJs(String text) {
      // Backslashes are doubled first, so the backslashes added for quotes are not doubled again;
      // for example, a"b\ becomes a\"b\\.
      return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r");
   }
}
