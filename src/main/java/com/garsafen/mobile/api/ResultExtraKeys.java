package com.garsafen.mobile.api;

/**
 * Extra key names for intents passed between the payment service and the payment app.
 */
public final class ResultExtraKeys {

    /**
     * Has no effect, because this class does not implement Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Extra keys for input and results
     */

    /**
     * Extra name to pass to the SDK - the merchantId
     */
    private static String merchantId = "com.garsafen.mobile.android.merchant-id";

    /**
     * Extra name to pass to the SDK - the API key
     */
    private static String apiKey = "com.garsafen.mobile.android.api-key";

    /**
     * Extra name to pass to the SDK - the service id
     */
    private static String serviceId = "com.garsafen.mobile.android.service-id";

    /**
     * Extra name to pass to the SDK - the currency
     */
    private static String currency = "com.garsafen.mobile.android.currency";

    /**
     * Extra name to return from the SDK - the message returned from server
     */
    private static String message = "com.garsafen.mobile.android.message";

    /**
     * Extra name to return from the SDK - the result code
     */
    private static String resultCode = "com.garsafen.mobile.android.result-code";

    /**
     * Extra name to return from the SDK - the result message
     */
    private static String resultMessage = "com.garsafen.mobile.android.result-message";

    /**
     * Extra name to return from the SDK - the boku transaction id
     */
    private static String transactionId = "com.garsafen.mobile.android.transaction-id";

    /**
     * Each string here must match its counterpart in ExtraKeys exactly, or the two sides of the
     * intent will not find each other's values.
     */
    private static String testMsisdn = "com.garsafen.mobile.android.test-msisdn";
    private static String debugLogs = "com.garsafen.mobile.android.debug-logs";
    private static String debugToasts = "com.garsafen.mobile.android.debug-toasts";
    private static String country = "com.garsafen.mobile.android.country";
    private static String testNetwork = "com.garsafen.mobile.android.test-network";
    private static String offlineDemoMode = "com.garsafen.mobile.android.offline-demo-mode";
}
