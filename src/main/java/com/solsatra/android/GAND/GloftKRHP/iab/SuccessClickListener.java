/*
 * On any button click, reports the purchase to a static method found by reflection. The Bundle has
 * the same layout as the cancel listeners here, with keys and names from
 * InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class SuccessClickListener implements DialogInterface.OnClickListener {
   private DialogRunnable runnable;

   SuccessClickListener(DialogRunnable runnable) {
      this.runnable = runnable;
   }

   public final void onClick(DialogInterface dialog, int which) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Item id, purchase id, extra and data go in as getBytes() arrays, or as null arrays when
      // the strings are null.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      // 0 here, against 1 on every cancel path, is all that separates this report from a cancel.
      bundle.putInt(InAppBilling.lookupString(0, 35), 0);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // The call is static because the target is null; a missing class or method, or a throw
         // from it, is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
