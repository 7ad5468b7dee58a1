/*
 * On cancel, copies the current purchase state into a Bundle and passes it to a static method
 * found by reflection; every key and both reflected names come from InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class CancelReportListener implements DialogInterface.OnCancelListener {
   private GLOFTHelper helper;

   CancelReportListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onCancel(DialogInterface dialog) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Each string goes in as its getBytes() array, or as a null array when the source string is
      // null.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // A null target means a static method taking one Bundle; a missing class or method, or a
         // throw from the call, is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
