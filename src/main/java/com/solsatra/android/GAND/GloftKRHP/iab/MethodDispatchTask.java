/*
 * Starts the transaction that matches the server's billing method. The method is compared against
 * the helper's four type strings in the order item, server, message, web, and only the first match
 * runs.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class MethodDispatchTask implements Runnable
{
    private ConfirmClickListener owner;

    MethodDispatchTask(ConfirmClickListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // getBillingMethod is called again for each comparison. An unmatched method runs no
        // transaction, and the task finishes silently.
        if (owner.helper.serverInfo.getBillingMethod().equals(owner.helper.itemBillingType))
        {
            owner.helper
                    .processItemTransaction(InAppBilling.itemId);
        }
        else if (owner.helper.serverInfo.getBillingMethod().equals(owner.helper.serverBillingType))
        {
            owner.helper.processServerTransaction();
        }

        else if (owner.helper.serverInfo.getBillingMethod().equals(owner.helper.messageBillingType))
        {
            owner.helper
                    .processMessageTransaction(InAppBilling.itemId);
        }

        else if (owner.helper.serverInfo.getBillingMethod()
                .equals(owner.helper.webBillingType))
        {
            owner.helper.processWebTransaction();
        }

    }

}
