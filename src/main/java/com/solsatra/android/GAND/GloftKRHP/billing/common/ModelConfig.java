package com.solsatra.android.GAND.GloftKRHP.billing.common;

/** Implemented by the billing model; it declares nothing. */
public interface ModelConfig {
}
