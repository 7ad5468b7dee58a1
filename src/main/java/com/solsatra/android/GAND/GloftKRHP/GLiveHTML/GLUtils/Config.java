package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

/** Implemented by the GLive billing model; it declares nothing. */
public interface Config extends com.solsatra.android.GAND.GloftKRHP.GLUtils.Config {
}
