package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the e-mail layout (the "e-mail exists" screen), hides the progress view,
 * then asks to close the soft keyboard.
 */
final class HideKeyboardRunnable implements Runnable {
   private EmailCheckTask task;

   HideKeyboardRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.activity.showLayout(this.task.activity.emailLayout);
      this.task.activity.setProgressVisibility(View.GONE);
      ((InputMethodManager)this.task.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.task.activity.getWindow().getDecorView().getWindowToken(), 0);
   }
}
