/*
 * Starts a purchase with the first billing method the dialog's types allow. Device billing is
 * tried first, then server, item and BOKU billing on the server info.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;

final class PurchaseDispatcher implements Runnable
{
  private CustomizeDialog dialog;

  PurchaseDispatcher(CustomizeDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    GLOFTHelper.GetXPlayer();
    // The result of each setBillingMethod call picks the path. The first one that returns true
    // starts its purchase and returns, so a later method is tried only after every earlier one is
    // refused.
    if (XPlayer.getDevice().getBillingInfo().setBillingMethod(this.dialog.deviceBillingType))
    {
      GLOFTHelper.GetInstance().startDevicePurchase(GLOFTHelper.GetItemId());
      return;
    }
    if (GLOFTHelper.getServerInfo().setBillingMethod(this.dialog.serverBillingType))
    {
      GLOFTHelper.GetInstance().startServerPurchase();
      return;
    }
    if (GLOFTHelper.getServerInfo().setBillingMethod(this.dialog.itemBillingType))
    {
      GLOFTHelper.GetInstance().startItemPurchase(GLOFTHelper.GetItemId());
      return;
    }
    if (GLOFTHelper.getServerInfo().setBillingMethod(this.dialog.bokuBillingType))
    {
      GLOFTHelper.ProcessTransactionBOKU(GLOFTHelper.GetItemId());
    }
  }
}
