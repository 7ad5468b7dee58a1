/*
 * When a dialog is cancelled, puts fixed integer flags and the current item id, extra info and
 * extra data into a Bundle as byte arrays, then passes that Bundle to a static method found by
 * reflection.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class BillingCancelListener
  implements DialogInterface.OnCancelListener
{
  private ShowCustomDialogRunnable host;
  
  BillingCancelListener(ShowCustomDialogRunnable runnable)
  {
    this.host = runnable;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // Keys come from InAppBilling.getString lookups, so the receiver must use the same table
    // indices to read them back.
    Bundle bundle = new Bundle();
    bundle.putInt(InAppBilling.getString(0, 34), 2);
    // The same itemId bytes are stored under two different keys, here and on the next line; a null
    // field is stored as a null array instead of being skipped.
    bundle.putByteArray(InAppBilling.getString(0, 38), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 39), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 42), InAppBilling.extraInfo != null ? InAppBilling.extraInfo.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 40), InAppBilling.extraData != null ? InAppBilling.extraData.getBytes() : null);
    bundle.putInt(InAppBilling.getString(0, 36), 1);
    bundle.putInt(InAppBilling.getString(0, 35), 1);
    try
    {
      // The class and method names both come from InAppBilling.getString at run time, and any
      // exception from lookup or invocation is swallowed, so a cancel never raises an error.
      Class.forName(InAppBilling.getString(5, 103)).getMethod(InAppBilling.getString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
      return;
    }
    catch (Exception ex)
    {
      return;
    }
  }
}
