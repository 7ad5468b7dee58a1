package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;

public interface GLLiveActivity$NotifyTrophyInterface
{
    public abstract void onTrophyNotifyFailed(Activity activity, int i, String s);

    public abstract void onTrophyNotifySuccess(Activity activity, int i);
}
