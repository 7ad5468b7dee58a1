/*
 * Sends the game a cancelled-purchase result when the dialog it is attached to is cancelled. It
 * uses the same bundle keys, values and reflective static call as the exit buttons in
 * ButtonClickListener, but unlike them it leaves the activity state unchanged.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
  private ShowCancelDialogTask task;

  DialogCancelListener(ShowCancelDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // Report the cancelled purchase back to the game through reflection
    Bundle bundle = new Bundle();
    // Result 2 and the two flags set to 1 match the exit-button report exactly; each byte-array
    // entry stays null when its source string is null.
    bundle.putInt(InAppBilling.lookupString(0, 34), 2);
    byte[] itemIdBytes = null;
    if (InAppBilling.itemId != null)
      itemIdBytes = InAppBilling.itemId.getBytes();
    bundle.putByteArray(InAppBilling.lookupString(0, 38), itemIdBytes);
    byte[] itemIdBytesCopy = null;
    if (InAppBilling.itemId != null)
      itemIdBytesCopy = InAppBilling.itemId.getBytes();
    bundle.putByteArray(InAppBilling.lookupString(0, 39), itemIdBytesCopy);
    byte[] resultInfoBytes = null;
    if (InAppBilling.resultExtra != null)
      resultInfoBytes = InAppBilling.resultExtra.getBytes();
    bundle.putByteArray(InAppBilling.lookupString(0, 42), resultInfoBytes);
    byte[] resultDataBytes = null;
    if (InAppBilling.resultData != null)
      resultDataBytes = InAppBilling.resultData.getBytes();
    bundle.putByteArray(InAppBilling.lookupString(0, 40), resultDataBytes);
    bundle.putInt(InAppBilling.lookupString(0, 36), 1);
    bundle.putInt(InAppBilling.lookupString(0, 35), 1);
    try
    {
      // Any failure to find or call the target method is caught and dropped, so cancelling the
      // dialog never throws from here.
      Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { bundle });
    }
    catch (Exception e)
    {
    }
  }
}
