/*
 * Shows a CustomizeDialog whose cancel is handled by ReportCancelListener. UiThreadTask posts this
 * task to the UI thread, and any exception while building or showing the dialog is swallowed.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

final class DialogTask implements Runnable
{
    private UiThreadTask owner;
    private String label;

    DialogTask(UiThreadTask owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);

            dialog.setOnCancelListener(new ReportCancelListener(this));

            dialog.show();
        }
        catch (Exception error)
        {

        }
    }

}
