/*
 * Handles cancellation of the success dialog by building a Bundle of byte-array ids and result
 * strings with integer codes, then passing it to a static method looked up by reflection. Keys,
 * the class and the method name are all obtained through InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Cancelling the success dialog still reports the purchase as bought: the same fields as the other
 * cancel listeners, except that the integer under index 35 is 0.
 */
final class SuccessCancelListener
  implements DialogInterface.OnCancelListener
{
  private GLOFTHelper helper;
  
  SuccessCancelListener(GLOFTHelper paramGLOFTHelper)
  {
    this.helper = paramGLOFTHelper;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(InAppBilling.lookupString(0, 34), 2);
    // The item id is fetched twice, for the null check and for the bytes, so both reads rely on
    // GetItemId returning the same value.
    localBundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null);
    localBundle.putInt(InAppBilling.lookupString(0, 36), 1);
    localBundle.putInt(InAppBilling.lookupString(0, 35), 0);
    try
    {
      // Invoked with a null receiver and one Bundle argument; any exception during lookup or the
      // call is swallowed.
      Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
      return;
    }
    catch (Exception localException) {}
  }
}
