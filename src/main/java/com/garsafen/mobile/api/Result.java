package com.garsafen.mobile.api;

/**
 * Enumeration for results of SDK operations.
 *
 */
public enum Result {

	/** User cancelled payment before finishing */
	Cancelled(0, "Transaction Cancelled by User"),

	/** Transaction succeeded */
	OK(100, "Success!"),

	/** General Network error */
	NetworkError(200, "Network Error"),

	/** Airplane mode is turned on */
	AirplaneMode(201, "Network Error. Is airplane mode turned on?"),

	/** Transaction failed */
	TransactionFailed(202, "Transaction Failed"),

	/** invalid arguments used in the request */
	InvalidArguments(203, "Invalid Arguments"),

	/** no cellular service available */
	NoService(204, "Phone has no service"),

	/** phone is offline */
	SimError(205, "Phone is offline"),

	/** unable to retrieve the users phone number */
	InvalidPhoneNumber(206, "Phone does not have a valid number"),

	/** did not receive an SMS from Boku server to start the payment */
	SmsTimeout(207, "Did not recieve SMS from Boku Server"),

	/** An error occurred while validating the user */
	PrepareCallFailure(208, "Prepare Call failed"),

	/** An error occurred while attempting to purchase the item */
	PurchaseCallFailure(209, "Purchase call failed"),

	/** Billing confirmation did not happen in time or was never invoked */
	VerifyCallTimeout(210, "Transaction timed out"),

	/** http timed out trying to contact Boku servers for prepare or process call */
	HttpTimeout(211, "Timeout communicating with Boku servers"),

	/**
	 * Codes rise in declaration order. A new failure should take a code of 200 or more so that
	 * isError reports it.
	 */
	InvalidResponseSignature(212, "Invalid response signature"),
  ;

	private int code;
	private String message;

	/**
	 * Each code should be unique, since callers pass the bare int around and compare against it.
	 */
	Result (int code, String message) {
    this.code = code;
		this.message = message;
	}

    /**
     * Any code of 200 or more counts as an error. Cancelled (0) and OK (100) do not, so a
     * cancelled payment is not reported as an error.
     */
    public static boolean isError(int code) {
        return code >= NetworkError.code;
    }

    /**
     * Goes by the numeric code alone, so its outcome agrees with isError(int) for the same value.
     */
    public static boolean isError(Result result) {
        return isError(result.code);
    }

    /**
     * @return the result code (numeric code)
     * if code >= 200, then it is an 'error'
     */
	public final int getCode() {
		return code;
	}

    /**
     * @return english language default message
     */
	public final String getMessage() {
		return message;
	}
}
