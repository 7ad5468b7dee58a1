/*
 * When its dialog is cancelled, copies the current purchase state into a Bundle and hands it to a
 * static method found by reflection, with keys and names from InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class ReportCancelListener implements DialogInterface.OnCancelListener {
   private DialogTask task;

   ReportCancelListener(DialogTask task) {
      this.task = task;
   }

   public final void onCancel(DialogInterface dialog) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Each id or result string becomes its getBytes() array, or a null array when the string is
      // null.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      // The ints are 2, 1 and 1, as in the other cancel listeners; the success path differs only
      // in this last one.
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // The null target makes this a static call; a missing class or method, or a throw inside
         // it, is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
