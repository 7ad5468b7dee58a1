/*
 * Runs on any button of its dialog, ignoring which one, and sends the purchase state as a Bundle
 * to a static method found by reflection. All keys and both reflected names come from
 * InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Cancel button of the custom failure dialog: sends the cancel-style bundle, with 1 in both
 * trailing ints, not the success variant.
 */
final class HelperNotBoughtListener implements DialogInterface.OnClickListener {
   private GLOFTHelper helper;

   HelperNotBoughtListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onClick(DialogInterface dialog, int which) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Item id and purchase id come from GLOFTHelper statics, the extra and data strings from
      // InAppBilling; a null string becomes a null byte array.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      // This value is 1 on this path; SuccessClickListener sends 0.
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // This is a static call, since the target is null. A missing class or method, or an
         // exception thrown inside it, is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
