/*
 * Runs the refresh step when needed, then picks a purchase flow. It offers the dialog's billing
 * types to setBillingMethod in the order item, server, message, BOKU. The first call that returns
 * true decides which GLOFTHelper transaction runs, and if none does, nothing starts.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;

final class PurchaseDispatcher implements Runnable
{
    private CustomizeDialog dialog;

    PurchaseDispatcher(CustomizeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {

        // The refresh runs before any billing method is chosen, so the method is set on the state
        // left by that refresh.
        if (GLOFTHelper.GetXPlayer().getDevice().getServerInfo().getRefreshFlag().equals("1"))
        {
            GLOFTHelper.GetInstance().refresh();
        }

        // setBillingMethod is called only for types reached in the chain. Once one returns true,
        // the later types are never offered.
        if (GLOFTHelper.GetXPlayer().getDevice().getServerInfo().setBillingMethod(dialog.itemBillingType))
        {
            GLOFTHelper.GetInstance().processItemTransaction(GLOFTHelper.GetItemId());

        }
        else if (GLOFTHelper.getServerInfo().setBillingMethod(dialog.serverBillingType))
        {
            GLOFTHelper.GetInstance().processServerTransaction();
        }
        else if (GLOFTHelper.getServerInfo().setBillingMethod(dialog.messageBillingType))
        {
            GLOFTHelper.GetInstance().processMessageTransaction(GLOFTHelper.GetItemId());
        }
        else if (GLOFTHelper.getServerInfo().setBillingMethod(dialog.bokuBillingType))
        {
            GLOFTHelper.GetInstance().ProcessTransactionBOKU(GLOFTHelper.GetItemId());
        }
    }

}
