/*
 * Shows a CustomizeDialog on the SUtils context and wires its cancel to ItemDialogCancelListener,
 * which reports a canceled result for InAppBilling.itemId. Any exception while building or showing
 * the dialog is swallowed, so nothing is reported.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

final class CancelableDialogTask implements Runnable
{
    private ButtonClickListener owner;
    private String label;

    CancelableDialogTask(ButtonClickListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);

            dialog.setOnCancelListener(new ItemDialogCancelListener(this));

            dialog.show();
        }
        catch (Exception error)
        {
        }
    }

}
