/*
 * On dialog cancel, builds a Bundle with an integer code of 2, the helper's current item id and
 * purchase id, the InAppBilling extra and data strings as byte arrays, and two more integer codes
 * of 1. It then hands the Bundle to a static method resolved by reflection, with keys and names
 * taken from InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class HelperDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  private GLOFTHelper helper;
  
  HelperDialogCancelListener(GLOFTHelper paramGLOFTHelper)
  {
    this.helper = paramGLOFTHelper;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(InAppBilling.lookupString(0, 34), 2);
    // GetItemId is called twice, once for the null test and once for the bytes; a null result
    // stores a null array under the key.
    localBundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null);
    localBundle.putInt(InAppBilling.lookupString(0, 36), 1);
    localBundle.putInt(InAppBilling.lookupString(0, 35), 1);
    try
    {
      // Any failure in Class.forName, getMethod or invoke is caught and ignored, so the cancel
      // leaves no trace.
      Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
      return;
    }
    catch (Exception localException) {}
  }
}
