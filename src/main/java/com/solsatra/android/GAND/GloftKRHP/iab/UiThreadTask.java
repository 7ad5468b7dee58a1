/*
 * Posts a new DialogTask to the UI thread of the activity from GameActivity.getActivityContext, so
 * the dialog is built on the UI thread even when this task runs elsewhere.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GameActivity;

final class UiThreadTask implements Runnable
{
    private TryAgainClickListener owner;

    UiThreadTask(TryAgainClickListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        GameActivity.getActivityContext().runOnUiThread(new DialogTask(this));
    }
}
