package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings and credentials. The last preferences handed out are kept for the checks
 * that get no Context (C2DMAndroidUtils.isTypeBlock).
 */
public final class Prefs {

    /**
     * Null until the first get call, so isTypeBlock reports nothing blocked until then.
     */
    static SharedPreferences prefs;

    public static SharedPreferences get(Context context)
    {
        // Every call replaces the cached reference.
        prefs = context.getSharedPreferences("PushPrefs", Context.MODE_PRIVATE);
        return prefs;
    }

    // Notifications are on unless the user turned them off.
    public static boolean isEnabled(Context context)
    {
        // A missing key counts as enabled.
        return get(context).getBoolean("PushEnabled", true);
    }
}
