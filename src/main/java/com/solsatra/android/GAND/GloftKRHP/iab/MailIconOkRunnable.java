/*
 * Reaches the ImageView through the EmailCheckTask's activity field. Because it changes views,
 * Android requires it to run on the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.View;

import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * Sets the OK mail icon and makes it visible.
 */
final class MailIconOkRunnable implements Runnable {
   private EmailCheckTask task;

   MailIconOkRunnable(EmailCheckTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.activity.emailIcon.setImageResource(R.drawable.iab_mail_icon_ok);
      this.task.activity.emailIcon.setVisibility(View.VISIBLE);
   }
}
