package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * Sets the OK mail icon and makes it visible; 0 is View.VISIBLE.
 */
final class MailIconOkRunnable implements Runnable {
   private EmailCheckTask task;

   MailIconOkRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.activity.emailIcon.setImageResource(R.drawable.iab_mail_icon_ok);
      this.task.activity.emailIcon.setVisibility(0);
   }
}
