/*
 * Although registered as a cancel listener, builds exactly the Bundle HelperCancelListener builds:
 * item id, request id, extra info, extra data and fixed flags. It then passes the Bundle to the
 * same reflectively found static method.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class HelperDismissListener
  implements DialogInterface.OnCancelListener
{
  private GLOFTHelper helper;
  
  HelperDismissListener(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    Bundle bundle = new Bundle();
    bundle.putInt(InAppBilling.getString(0, 34), 2);
    // A null item id or request id is stored as a null array under its key, not omitted.
    bundle.putByteArray(InAppBilling.getString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 39), GLOFTHelper.requestId != null ? GLOFTHelper.requestId.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 42), InAppBilling.extraInfo != null ? InAppBilling.extraInfo.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 40), InAppBilling.extraData != null ? InAppBilling.extraData.getBytes() : null);
    bundle.putInt(InAppBilling.getString(0, 36), 1);
    bundle.putInt(InAppBilling.getString(0, 35), 1);
    try
    {
      // Any exception is swallowed, so a failed lookup leaves no trace.
      Class.forName(InAppBilling.getString(5, 103)).getMethod(InAppBilling.getString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
      return;
    }
    catch (Exception ex) {}
  }
}
