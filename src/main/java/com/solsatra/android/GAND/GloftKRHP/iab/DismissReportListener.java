/*
 * Implements OnCancelListener, so it runs when its dialog is cancelled. It copies the current
 * purchase state into a Bundle and passes it to a static method found by reflection, with keys and
 * names from InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class DismissReportListener implements DialogInterface.OnCancelListener {
   private GLOFTHelper helper;

   DismissReportListener(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void onCancel(DialogInterface dialog) {
      Bundle bundle = new Bundle();
      bundle.putInt(InAppBilling.lookupString(0, 34), 2);
      // Item id and purchase id are read from GLOFTHelper statics, extra and data from
      // InAppBilling statics. Each is sent as bytes, or as null when unset.
      bundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null?GLOFTHelper.GetItemId().getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null?GLOFTHelper.purchaseId.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null?InAppBilling.resultExtra.getBytes():null);
      bundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null?InAppBilling.resultData.getBytes():null);
      bundle.putInt(InAppBilling.lookupString(0, 36), 1);
      // The int values match the other cancel paths: 2 under the first key, then 1 and 1.
      bundle.putInt(InAppBilling.lookupString(0, 35), 1);

      try {
         Class receiverClass = Class.forName(InAppBilling.lookupString(5, 103));
         // With a null target this is a static call taking one Bundle; any reflection failure or
         // throw is caught and ignored.
         receiverClass.getMethod(InAppBilling.lookupString(0, 113), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
      } catch (Exception e) {
         ;
      }

   }
}
