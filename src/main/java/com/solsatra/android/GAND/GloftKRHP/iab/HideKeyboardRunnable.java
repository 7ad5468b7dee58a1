package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.inputmethod.InputMethodManager;

/**
 * Shows the e-mail layout (the "e-mail exists" screen), hides the progress view (8 is View.GONE),
 * then asks to close the soft keyboard.
 */
final class HideKeyboardRunnable implements Runnable {
   private EmailCheckTask task;

   HideKeyboardRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.activity.showLayout(this.task.activity.emailLayout);
      this.task.activity.setProgressVisibility(8);
      ((InputMethodManager)this.task.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.task.activity.getWindow().getDecorView().getWindowToken(), 0);
   }
}
