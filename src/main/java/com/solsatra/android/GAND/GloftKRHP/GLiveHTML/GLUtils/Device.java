package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import android.content.Context;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;

/** The GLive copy of Device. */
public class Device extends com.solsatra.android.GAND.GloftKRHP.GLUtils.Device {

    /** The portal's billing info, apart from the game's (the GLive billing helper sets it). */
    public static AServerInfo billingInfo;

    public Device(Context ctx) {
        super(ctx);
    }

    /**
     * Reads the static field, so every Device instance returns the same value; it stays null until
     * something assigns it.
     */
    public AServerInfo getBillingInfo() {
        return billingInfo;
    }
}
