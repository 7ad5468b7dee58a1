/*
 * Runs an SMS purchase from start to end: it gets a code from the server for the current purchase
 * id, sends it by SMS, then polls the server until payment is confirmed or abandoned. Each server
 * call is awaited by checking isRequestDone every 50 ms, and its outcome is read from XPlayer's
 * last error code and string. Failures show dialog type 5 through the helper. run() sleeps between
 * tries, so it blocks its thread for seconds.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.os.Bundle;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;

final class PurchaseRunnable implements Runnable {
   private String itemId;
   private GLOFTHelper helper;

   PurchaseRunnable(GLOFTHelper helper, String itemId) {
      this.helper = helper;
      this.itemId = itemId;
   }

   public final void run() {
      try {
         // status has opposite senses in the two phases: in the code phase 0 means no code yet, in
         // the polling phase nonzero means keep polling.
         String code = "";
         int attempt = 1;
         int status = 0;

         // request the code to send by SMS, up to 3 attempts
         while(status == 0 && attempt <= 3) {
            GLOFTHelper.server.requestCode(GLOFTHelper.purchaseId);

            while(!GLOFTHelper.server.isRequestDone()) {
               try {
                  Thread.sleep(50L);
               } catch (Exception e) {
                  ;
               }
            }

            // A nonzero error code costs one attempt after a 2 s pause. Example: failures on
            // attempts 1 and 2 and success on 3 leave status 1 after about 4 s of pauses. A third
            // failure instead makes attempt 4, shows the failure dialog and leaves status 0, so no
            // SMS is sent.
            if (XPlayer.getLastErrorCode() != 0) {
               try {
                  Thread.sleep(2000L);
               } catch (Exception e) {
                  ;
               }

               ++attempt;
               if (attempt > 3) {
                  this.helper.showDialog(5, this.itemId);
               }
            } else {
               // On success, the last error string is taken as the code to send.
               code = XPlayer.getLastErrorCodeString();
               status = 1;
            }
         }

         // The SMS carries GLOFTHelper.GetItemId(), while the failure dialogs use this.itemId.
         if (status != 0) {
            (new SMS(GLOFTHelper.smsContext)).send(GLOFTHelper.GetItemId(), code);
            if (SMS.isFail()) {
               this.helper.showDialog(5, this.itemId);
            } else {
               attempt = 1;
               status = 1;

               // poll the payment result until it is confirmed or fails
               while(status != 0 && attempt <= 5) {
                  GLOFTHelper.server.checkPayment(GLOFTHelper.purchaseId, code);

                  while(!GLOFTHelper.server.isRequestDone()) {
                     try {
                        Thread.sleep(50L);
                     } catch (Exception e) {
                        ;
                     }
                  }

                  // Error codes 0 and -100 both take this branch, but only 0 goes on to compare
                  // the result string. Any other code shows the failure dialog after a 2 s pause
                  // and stops polling.
                  if (XPlayer.getLastErrorCode() == 0 || XPlayer.getLastErrorCode() == -100) {
                     if (XPlayer.getLastErrorCode() != -100) {
                        // Result value 2 counts an attempt and then waits 2 s. Five such answers
                        // raise attempt to 6, show the failure dialog and set status 0, still
                        // followed by one more pause.
                        if (XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(2))) {
                           ++attempt;
                           if (attempt > 5) {
                              this.helper.showDialog(5, this.itemId);
                              status = 0;
                           }

                           try {
                              Thread.sleep(2000L);
                           } catch (Exception e) {
                              ;
                           }
                        } else if (XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(0)) || XPlayer.getLastErrorCodeString().equals(XPlayer.GetResultValue(1))) {
                           // Result value 0 or 1 confirms payment. The bundle matches the cancel
                           // listeners' except for 0 in the last int, the payment type is saved as
                           // 0, and status 0 ends polling before the reflective call.
                           Bundle bundle = new Bundle();
                           bundle.putInt(InAppBilling.lookupString(0, 34), 2);
                           bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
                           bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
                           bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
                           bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
                           bundle.putInt(InAppBilling.lookupString(0, 36), 1);
                           bundle.putInt(InAppBilling.lookupString(0, 35), 0);
                           SUtils.getLManager();
                           LManager.SaveUserPaymentType(0);
                           status = 0;

                           try {
                              Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
                              // A static method taking the Bundle is invoked; any reflection
                              // failure or throw is caught, and the purchase still counts as done.
                              receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                           } catch (Exception e) {
                              ;
                           }
                        }
                     }
                  } else {
                     try {
                        Thread.sleep(2000L);
                     } catch (Exception e) {
                        ;
                     }

                     this.helper.showDialog(5, this.itemId);
                     status = 0;
                  }
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }
}
