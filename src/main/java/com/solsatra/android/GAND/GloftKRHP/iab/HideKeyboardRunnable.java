package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.inputmethod.InputMethodManager;

/**
 * Hides the email layout and the progress view (8 is View.GONE), then asks to close the soft
 * keyboard.
 */
final class HideKeyboardRunnable implements Runnable {
   private EmailCheckTask task;

   HideKeyboardRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      InAppBillingActivity.access$500(this.task.activity, this.task.activity.emailLayout);
      this.task.activity.setProgressVisibility(8);
      ((InputMethodManager)this.task.activity.getSystemService("input_method")).hideSoftInputFromWindow(null, 0);
   }
}
