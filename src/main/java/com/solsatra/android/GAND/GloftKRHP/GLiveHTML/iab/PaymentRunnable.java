/*
 * Carries out a code-based purchase on a worker thread. It asks the server for a code for
 * GLOFTHelper.requestId, sends that code with the item id by SMS, then polls the server to check
 * the payment. After each server call it waits in 50 ms steps until serverConnection reports the
 * request done; XPlayer's last error code and string then give the outcome. A failure shows dialog
 * type 5 through the helper. A success builds the result Bundle, saves payment type 0 and passes
 * the Bundle to a reflectively found static method.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.os.Bundle;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;
import com.solsatra.android.GAND.GloftKRHP.iab.SMS;

final class PaymentRunnable
  implements Runnable
{
  private GLOFTHelper helper;
  private String itemId;
  
  PaymentRunnable(GLOFTHelper helper, String itemId)
  {
    this.helper = helper;
    this.itemId = itemId;
  }
  
  @Override
  public final void run()
  {
    try
    {
      boolean pending = true;
      String code = "";
      int attempt = 1;
      boolean result = false;
      // first request, tried up to three times
      while ((!result) && (attempt <= 3))
      {
        // A non-zero error waits 2 s and retries. For example, with failures on attempts 1, 2 and
        // 3, attempt reaches 4, dialog 5 is shown, and result stays false.
        GLOFTHelper.serverConnection.requestCode(GLOFTHelper.requestId);
        while (!GLOFTHelper.serverConnection.isRequestDone())
        {
          try
          {
            Thread.sleep(50L);
          }
          catch (Exception ex) {}
        }
        if (XPlayer.getLastErrorCode() != 0)
        {
          try
          {
            Thread.sleep(2000L);
          }
          catch (Exception ex) {}
          attempt++;
          if (attempt > 3) {
        	  this.helper.showDialog(5, this.itemId);
          }
          continue;
        }
        // On success, the error-code string holds the code that the SMS and the payment checks
        // use.
        code = XPlayer.getLastErrorCodeString();
        result = true;
      }
      if (!result) {
        // After three failed requests, returns without sending any SMS.
        return;
      }
      new SMS(GLOFTHelper.context).send(GLOFTHelper.GetItemId(), code);
      // An SMS failure shows the failure dialog and stops before any payment check.
      if (SMS.isFail())
      {
        this.helper.showDialog(5, this.itemId);
        return;
      }
      // poll the server with the code until the purchase is confirmed or fails
      attempt = 1;
      while (pending && (attempt <= 5))
      {
        GLOFTHelper.serverConnection.checkPayment(GLOFTHelper.requestId, code);
        while (!GLOFTHelper.serverConnection.isRequestDone())
        {
          try
          {
            Thread.sleep(50L);
          }
          catch (Exception ex) {}
        }
        // Any error other than 0 or -100 waits 2 s, shows the failure dialog and ends polling.
        if ((XPlayer.getLastErrorCode() != 0) && (XPlayer.getLastErrorCode() != -100))
        {
          try
          {
            Thread.sleep(2000L);
          }
          catch (Exception ex) {}
          this.helper.showDialog(5, this.itemId);
          pending = false;
          continue;
        }
        // -100 repeats the check at once without counting an attempt, so polling goes on while the
        // server keeps returning it.
        if (XPlayer.getLastErrorCode() == -100)
        {
          continue;
        }
        // Result value 2 means still pending. Each such reply counts an attempt and sleeps 2 s. On
        // the fifth such reply attempt becomes 6, the failure dialog is shown and the loop ends.
        if (XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(2)))
        {
          attempt++;
          if (attempt > 5)
          {
            this.helper.showDialog(5, this.itemId);
            pending = false;
          }
          try
          {
            Thread.sleep(2000L);
          }
          catch (Exception ex) {}
          continue;
        }
        // A string other than result values 0 and 1 repeats the check at once without counting an
        // attempt.
        if ((!XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(0))) && (!XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(1))))
        {
          continue;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(InAppBilling.getString(0, 34), 2);
        bundle.putByteArray(InAppBilling.getString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
        bundle.putByteArray(InAppBilling.getString(0, 39), GLOFTHelper.requestId != null ? GLOFTHelper.requestId.getBytes() : null);
        bundle.putByteArray(InAppBilling.getString(0, 42), InAppBilling.extraInfo != null ? InAppBilling.extraInfo.getBytes() : null);
        bundle.putByteArray(InAppBilling.getString(0, 40), InAppBilling.extraData != null ? InAppBilling.extraData.getBytes() : null);
        bundle.putInt(InAppBilling.getString(0, 36), 1);
        // This last flag is 0 here, where the cancel listeners set 1.
        bundle.putInt(InAppBilling.getString(0, 35), 0);
        SUtils.getLManager();
        LManager.SaveUserPaymentType(0);
        // Polling ends before the call, so a failing reflective call still stops the loop.
        pending = false;
        try
        {
          Class.forName(InAppBilling.getString(5, 103)).getMethod(InAppBilling.getString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
          pending = false;
        }
        catch (Exception ex) {}
      }
    }
    catch (Exception ex) {}
  }
}
