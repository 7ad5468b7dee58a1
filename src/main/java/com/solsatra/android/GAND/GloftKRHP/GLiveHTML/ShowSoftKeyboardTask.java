/*
 * A Runnable wrapper: when run, it passes the text, field and hint it was built with, unchanged
 * and in that order, to the activity's soft keyboard.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class ShowSoftKeyboardTask implements Runnable {
   private GLLiveActivity.GLiveJavascriptInterface jsInterface;
   private String text;
   private String field;
   private String hint;

   ShowSoftKeyboardTask(GLLiveActivity.GLiveJavascriptInterface jsInterface, String text, String field, String hint) {
      this.jsInterface = jsInterface;
      this.text = text;
      this.field = field;
      this.hint = hint;
   }

   @Override
   public final void run() {
      this.jsInterface.activity.softKeyboard.show(this.text, this.field, this.hint);
   }
}
