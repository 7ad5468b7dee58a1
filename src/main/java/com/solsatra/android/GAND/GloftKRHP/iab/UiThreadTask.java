package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

final class UiThreadTask implements Runnable
{
    private ResultHolder owner;

    UiThreadTask(ResultHolder owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // The dialog must be built on the UI thread, so this task only posts a DialogTask to the
        // activity.
        ((Activity) SUtils.getContext()).runOnUiThread(new DialogTask(this));
    }
}
