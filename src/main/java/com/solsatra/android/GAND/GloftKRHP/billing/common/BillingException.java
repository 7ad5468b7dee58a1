/*
 * Checked exception for billing failures, with or without a message.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

public final class BillingException extends Exception {
    private static final long serialVersionUID = 1L;

    public BillingException() {
        super();
    }

    public BillingException(String message) {
        super(message);
    }

}
