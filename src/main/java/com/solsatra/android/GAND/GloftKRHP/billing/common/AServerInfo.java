package com.solsatra.android.GAND.GloftKRHP.billing.common;

/** The billing info the server sends: the billing methods it allows and the one selected. */
public abstract class AServerInfo {

    /**
     * The refresh attribute exactly as the server sent it.
     */
    public abstract String getRefreshFlag();

    /** Selects the billing method when the server allows it; false otherwise. */
    public abstract boolean setBillingMethod(String method);

    /**
     * The method last accepted by setBillingMethod.
     */
    public abstract String getBillingMethod();
}
