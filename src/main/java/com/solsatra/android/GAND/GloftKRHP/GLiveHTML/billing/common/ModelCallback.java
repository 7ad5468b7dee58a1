package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common;

/** Implemented by the GLive billing model; it declares nothing. */
public interface ModelCallback extends com.solsatra.android.GAND.GloftKRHP.billing.common.ModelConfig {
}
