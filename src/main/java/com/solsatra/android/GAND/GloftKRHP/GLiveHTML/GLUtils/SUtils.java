package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import android.content.Context;

/**
 * The GLive copy of SUtils: the GLive screens keep their own context; everything else is the
 * main SUtils.
 */
public final class SUtils extends com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils {

    private static Context context;

    /**
     * Static, so the last context set serves every GLive caller; getContext returns null until
     * this is called.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
