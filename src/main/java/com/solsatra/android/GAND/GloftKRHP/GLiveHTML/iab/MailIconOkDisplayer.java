/*
 * Puts the OK mail image on the activity's emailIcon and makes it visible; emailIcon is the view
 * ScreenLoader stored for the new-account form.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.view.View;

import com.solsatra.android.GAND.GloftKRHP.R;

final class MailIconOkDisplayer implements Runnable
{
  private EmailCheckRunnable task;

  MailIconOkDisplayer(EmailCheckRunnable task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.activity.emailIcon.setImageResource(R.drawable.iab_mail_icon_ok);
    this.task.activity.emailIcon.setVisibility(View.VISIBLE);
  }
}
