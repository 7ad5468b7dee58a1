/*
 * Opens a CustomizeDialog on the SUtils context, with an ActivityCancelListener bound to this
 * runnable.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;

final class PaymentDialogRunnable implements Runnable {
   private String message;
   private GLOFTHelper helper;

   PaymentDialogRunnable(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void run() {
      try {
         CustomizeDialog dialog;
         // Mode 0 when LManager.GetUserPaymentType() returns anything but -1, mode 2 when it
         // returns -1. Any exception while building or showing is caught, and then no dialog
         // opens.
         if (LManager.GetUserPaymentType() != -1) {
            dialog = new CustomizeDialog(SUtils.getContext(), 0);
         } else {
            dialog = new CustomizeDialog(SUtils.getContext(), 2);
         }

         dialog.setOnCancelListener(new ActivityCancelListener(this));
         dialog.show();
      } catch (Exception e) {
         ;
      }

   }
}
