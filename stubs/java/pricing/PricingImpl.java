/*
 * Stand-in for the carrier-billing SDK's own session class (pricing.PricingImpl), which is outside
 * code and not in this tree. It holds what com.garsafen.mobile.api.PaymentSession declares. With no
 * SDK to charge the phone bill, a new session answers Cancelled unless a test sets answer; an OK
 * session gets its own transaction id.
 */
package pricing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.garsafen.mobile.api.PaymentSession;
import com.garsafen.mobile.api.Result;

public class PricingImpl implements PaymentSession {

    private String message;
    private int resultCode;
    private String merchantId;
    private String transactionId;
    private List params = new ArrayList();

    public static Result answer = Result.Cancelled;

    public PricingImpl() {
        resultCode = answer.getCode();
        if (answer == Result.OK)
            transactionId = UUID.randomUUID().toString();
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
