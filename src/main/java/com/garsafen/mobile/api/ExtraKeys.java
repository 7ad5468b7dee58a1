package com.garsafen.mobile.api;

/** 
 * Extra key names for intents passed between the app and the SDK.
 */
public final class ExtraKeys {

	/**
	 * ExtraKeys does not implement Serializable, so this field has no effect on serialization.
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
	 * Extra name to pass to the SDK - the product description
	 */
	private static String productDescription = "com.garsafen.mobile.android.product-description";

	/**
	 * Extra name to pass to the SDK - the currency
	 */
	private static String currency = "com.garsafen.mobile.android.currency";
	
	/**
	 * These strings are intent extra names. Sender and receiver must use exactly the same text,
	 * because a renamed key is silently missing on the other side rather than failing.
	 */
	private static String param = "com.garsafen.mobile.android.param";
	private static String subMerchantName = "com.garsafen.mobile.android.sub-merchant-name";
	private static String priceIncSalesTax = "com.garsafen.mobile.android.price-inc-salestax";
	private static String dynamicPriceMode = "com.garsafen.mobile.android.dynamic-price-mode";
	private static String dynamicDeviation = "com.garsafen.mobile.android.dynamic-deviation";
	private static String dynamicDeviationPolicy = "com.garsafen.mobile.android.dynamic-deviation-policy";
	private static String dynamicMatch = "com.garsafen.mobile.android.dynamic-match";
	private static String target = "com.garsafen.mobile.android.target";
	/**
	 * Only the test and debug names below are shared with ResultExtraKeys, and both classes must
	 * keep the same text for them.
	 */
	private static String testMsisdn = "com.garsafen.mobile.android.test-msisdn";
	private static String debugLogs = "com.garsafen.mobile.android.debug-logs";
	private static String debugToasts = "com.garsafen.mobile.android.debug-toasts";
	private static String country = "com.garsafen.mobile.android.country";
	private static String testNetwork = "com.garsafen.mobile.android.test-network";
	private static String offlineDemoMode = "com.garsafen.mobile.android.offline-demo-mode";
	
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
	
}
