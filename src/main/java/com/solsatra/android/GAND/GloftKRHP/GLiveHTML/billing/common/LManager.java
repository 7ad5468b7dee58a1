package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common;

/** The GLive copy of LManager. */
public final class LManager extends com.solsatra.android.GAND.GloftKRHP.billing.common.LManager {
}
