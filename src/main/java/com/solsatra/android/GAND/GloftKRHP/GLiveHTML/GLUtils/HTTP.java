package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

/** The GLive copy of HTTP. */
public class HTTP extends com.solsatra.android.GAND.GloftKRHP.GLUtils.HTTP {
}
