package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

/**
 * "Try again" of the custom failure dialog: opens the choose-again dialog on the game's UI thread.
 */
final class TryAgainClickListener implements DialogInterface.OnClickListener
{
    private GLOFTHelper helper;

    TryAgainClickListener(GLOFTHelper helper)
    {
        this.helper = helper;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // UiThreadTask is started on a new thread instead of being run inside this click handler.
        new Thread(new UiThreadTask(this)).start();
    }
}
