/*
 * Reports a cancelled dialog for the item id supplied at construction rather than the helper's
 * current one. It fills a Bundle with byte-array ids and result strings plus integer codes, then
 * invokes a static Bundle-taking method located by reflection from InAppBilling.lookupString
 * names.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class ItemCancelListener
  implements DialogInterface.OnCancelListener
{
  private GLOFTHelper helper;
  /**
   * May be null; the Bundle then holds a null byte array under the item key.
   */
  private String itemId;
  
  ItemCancelListener(GLOFTHelper paramGLOFTHelper, String paramString)
  {
    this.helper = paramGLOFTHelper;
    this.itemId = paramString;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(InAppBilling.lookupString(0, 34), 2);
    localBundle.putByteArray(InAppBilling.lookupString(0, 38), this.itemId != null ? this.itemId.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 39), GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 42), InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null);
    localBundle.putByteArray(InAppBilling.lookupString(0, 40), InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null);
    localBundle.putInt(InAppBilling.lookupString(0, 36), 1);
    // The integer stored here is 3, where the other cancel listeners store 1 or 0.
    localBundle.putInt(InAppBilling.lookupString(0, 35), 3);
    try
    {
      // The method must be static and accept a single Bundle; exceptions from finding or calling
      // it are dropped.
      Class.forName(InAppBilling.lookupString(5, 103)).getMethod(InAppBilling.lookupString(0, 113), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
      return;
    }
    catch (Exception localException) {}
  }
}
