/*
 * Stand-in for the carrier-billing SDK's own session class (pricing.PricingImpl), which is outside
 * code and not in this tree. It holds exactly what com.garsafen.mobile.api.PaymentSession declares.
 */
package pricing;

import java.util.ArrayList;
import java.util.List;

import com.garsafen.mobile.api.PaymentSession;
import com.garsafen.mobile.api.Result;

public class PricingImpl implements PaymentSession {

    private String message;
    private int resultCode;
    private String merchantId;
    private String transactionId;
    private List params = new ArrayList();

    public PricingImpl() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = Integer.parseInt(resultCode.trim());
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getResultMessage() {
        for (Result r : Result.values()) {
            if (r.getCode() == resultCode) {
                return r.getMessage();
            }
        }
        return null;
    }

    public List getParams() {
        return params;
    }

    public void reset() {
        message = null;
        resultCode = 0;
        merchantId = null;
        transactionId = null;
        params.clear();
    }
}
