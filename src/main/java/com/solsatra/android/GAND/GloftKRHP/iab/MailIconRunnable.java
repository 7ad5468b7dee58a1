/*
 * Puts the same iab_mail_icon_ok drawable as MailIconOkRunnable on the task activity's emailIcon.
 * As a view change, it has to run on the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.View;

import com.solsatra.android.GAND.GloftKRHP.R;

final class MailIconRunnable implements Runnable {
   private EmailCheckTask task;

   MailIconRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      // Sets the icon before making it visible.
      this.task.activity.emailIcon.setImageResource(R.drawable.iab_mail_icon_ok);
      this.task.activity.emailIcon.setVisibility(View.VISIBLE);
   }
}
