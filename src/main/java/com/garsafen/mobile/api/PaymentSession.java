/*
 * Declares a payment session's data calls: getters and setters for merchant id, transaction id,
 * result code and message, a list of params, and reset. setResultCode takes a String while
 * getResultCode returns an int.
 */
package com.garsafen.mobile.api;

import java.util.List;

/**
 * A boku mobile payment session, contains data used for payment calls
 *
 */
public interface PaymentSession {

    public void setMessage(String message);

    public int getResultCode();

    public void setResultCode(String resultCode);

    public String getMerchantId();

    public void setMerchantId(String merchantId);

    public String getTransactionId();

    public void setTransactionId(String transactionId);

    public String getResultMessage();

    public String getMessage();

    public List getParams();

    public void reset();

}
