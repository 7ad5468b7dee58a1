/*
 * Runs the email-existence request on the calling thread, polls until the request is done or the
 * purchase flow reaches state 44, and then records the outcome on the activity. The last XPlayer
 * error code picks a flag and a UI task, which is posted with runOnUiThread. emailBusy is cleared
 * only when the answer is used, so the email listeners stay held back while a check is under way.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;

final class EmailCheckTask
  implements Runnable
{
  final InAppBillingActivity activity;
  private String email;

  EmailCheckTask(InAppBillingActivity activity, String email)
  {
    this.activity = activity;
    this.email = email;
  }

  @Override
  public final void run()
  {
    try
    {
      // The XPlayer instance is kept only to poll isRequestDone; setting the ids and sending the
      // request are static calls.
      XPlayer player = new XPlayer(new Device(this.activity));
      XPlayer.setGGIUID(InAppBilling.lookupString(6, 0), InAppBilling.lookupString(7, 1));
      XPlayer.sendEmailExistRequest(this.email);
      long lastTime = 0L;
      // Wait for the answer unless the purchase flow was closed meanwhile
      while ((!player.isRequestDone()) && (this.activity.state != 44))
      {
        try
        {
          Thread.sleep(50L);
        }
        catch (Exception e)
        {
        }
        if (System.currentTimeMillis() - lastTime > 1500L)
          lastTime = System.currentTimeMillis();
      }
      if (this.activity.state != 44)
      {
        this.activity.lastEmail = this.email;
        Runnable resultTask = null;
        this.activity.emailBusy = false;
        // Code 0 posts the mail-icon task with no flag, code 2 sets emailInUse, and code 1 sets
        // emailExists, which later switches the login screen header.
        if (XPlayer.getLastErrorCode() == 0)
        {
          resultTask = new MailIconRunnable(this);
        }
        else if (XPlayer.getLastErrorCode() == 2)
        {
          this.activity.emailInUse = true;
          resultTask = new MailIconOkRunnable(this);
        }
        else if (XPlayer.getLastErrorCode() == 1)
        {
          this.activity.emailExists = true;
          resultTask = new HideKeyboardRunnable(this);
        }
        this.activity.runOnUiThread(resultTask);
      }
    }
    catch (Exception e)
    {
    }
  }
}
