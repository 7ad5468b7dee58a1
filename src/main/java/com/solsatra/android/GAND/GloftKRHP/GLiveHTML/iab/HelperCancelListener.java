/*
 * On dialog cancel, puts a fixed integer pair, GLOFTHelper's item id and request id, and
 * InAppBilling's extra info and extra data into a Bundle, then passes it to a static method found
 * by reflection.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class HelperCancelListener
  implements DialogInterface.OnCancelListener
{
  private GLOFTHelper helper;
  
  HelperCancelListener(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    Bundle bundle = new Bundle();
    bundle.putInt(InAppBilling.getString(0, 34), 2);
    // Each string field becomes its byte array in the platform default charset, or null when the
    // field is null.
    bundle.putByteArray(InAppBilling.getString(0, 38), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 39), GLOFTHelper.requestId != null ? GLOFTHelper.requestId.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 42), InAppBilling.extraInfo != null ? InAppBilling.extraInfo.getBytes() : null);
    bundle.putByteArray(InAppBilling.getString(0, 40), InAppBilling.extraData != null ? InAppBilling.extraData.getBytes() : null);
    bundle.putInt(InAppBilling.getString(0, 36), 1);
    bundle.putInt(InAppBilling.getString(0, 35), 1);
    try
    {
      // Exceptions from the reflective lookup or call are swallowed, so cancelling never fails.
      Class.forName(InAppBilling.getString(5, 103)).getMethod(InAppBilling.getString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
      return;
    }
    catch (Exception ex) {}
  }
}
