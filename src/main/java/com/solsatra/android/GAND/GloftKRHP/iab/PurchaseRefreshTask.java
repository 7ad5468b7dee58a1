/*
 * Sets the dialog's web billing type on the shared server info, ignoring the boolean that
 * setBillingMethod returns, and then starts the web transaction through the GLOFTHelper instance.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class PurchaseRefreshTask implements Runnable
{
    private CustomizeDialog dialog;

    PurchaseRefreshTask(CustomizeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {
        GLOFTHelper.getServerInfo().setBillingMethod(dialog.webBillingType);

        GLOFTHelper.GetInstance().processWebTransaction();
    }

}
