/*
 * Builds and shows a CustomizeDialog on the current SUtils context. run creates its own dialog
 * instance. Any exception while creating or showing it is swallowed, so no dialog appears and no
 * cancel can ever be reported.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

final class DialogLauncherTask implements Runnable
{
    private CustomizeDialog dialog;
    private String message;

    DialogLauncherTask(CustomizeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {
        try
        {
            CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);

            // Cancelling the dialog reports a canceled purchase through NoOfferCancelListener.
            dialog.setOnCancelListener(new NoOfferCancelListener(this));

            dialog.show();
        }
        catch (Exception error)
        {
        }
    }
}
