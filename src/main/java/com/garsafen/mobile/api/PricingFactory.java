package com.garsafen.mobile.api;

import pricing.PricingImpl;

/**
 * Factory for creating implementation of certain Boku interfaces
 */
public class PricingFactory {

    /**
     * Returns a new PricingImpl on every call, so callers never share a session instance.
     */
    public static PaymentSession newPricingInstance() {
        return new PricingImpl();
    }

}
