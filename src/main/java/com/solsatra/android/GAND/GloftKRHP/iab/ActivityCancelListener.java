/*
 * Cancelling a dialog packs the current item id, purchase id and the two InAppBilling result
 * strings as byte arrays into a Bundle, adds three integer codes, and passes the Bundle to a
 * static method found by reflection. Every key, the class name and the method name come from
 * InAppBilling.lookupString.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class ActivityCancelListener
  implements DialogInterface.OnCancelListener
{
  private PaymentDialogRunnable owner;
  
  ActivityCancelListener(PaymentDialogRunnable paramRunnable)
  {
    this.owner = paramRunnable;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(InAppBilling.lookupString(0, 34), 2);
    // A null source string stores a null byte array rather than skipping the key, so the key is
    // present either way; getBytes uses the platform default charset.
    localBundle.putByteArray(InAppBilling.lookupString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null);
    localBundle.putInt(InAppBilling.lookupString(0, 36), 1);
    localBundle.putInt(InAppBilling.lookupString(0, 35), 1);
    try
    {
      // A null receiver means the target must be static and take one Bundle; any lookup or
      // invocation failure is swallowed and the cancel does nothing more.
      Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
      return;
    }
    catch (Exception localException) {}
  }
}
