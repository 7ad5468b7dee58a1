/*
 * When its dialog is cancelled, copies the current purchase state into a Bundle and passes it to a
 * static method found by reflection, with all keys and both names from InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class HelperCancelListener implements DialogInterface.OnCancelListener {
   private GLOFTHelper helper;

   HelperCancelListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onCancel(DialogInterface dialog) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Strings become getBytes() arrays. A null item id, purchase id, extra or data is stored as
      // a null array instead.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      // These three ints are 2, 1 and 1, the same values every cancel listener here sends.
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // A static method is invoked, since the target is null; a missing class or method, or a
         // throw inside it, is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
