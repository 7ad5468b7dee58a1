package com.solsatra.android.GAND.GloftKRHP.GLUtils;

/** Implemented by the billing model; it declares nothing. */
public interface Config {
}
