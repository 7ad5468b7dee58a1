package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import android.content.Context;

/** The GLive copy of Device. */
public class Device extends com.solsatra.android.GAND.GloftKRHP.GLUtils.Device {

    public Device(Context ctx) {
        super(ctx);
    }
}
