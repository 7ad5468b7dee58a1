package com.solsatra.android.GAND.GloftKRHP.billing.common;

import android.app.Activity;
import android.widget.EditText;

/**
 * The billing screens' activity: it gives each step its request data and receives the step
 * results from the billing model (on the request's thread).
 */
public abstract class AModelActivity extends Activity {

    /** The step's parameters as URL-encoded name=value pairs joined by '&'. */
    public abstract String getRequestData();

    /**
     * All results arrive on the request's thread, so any UI change needs runOnUiThread.
     */
    public abstract void onAuthenticationResult(boolean success, int messageId);

    public abstract void onValidationResult(boolean success, int errorCode);

    public abstract void onPurchaseResult(boolean success, int errorCode);

    public abstract void onConfirmationResult(boolean success, int errorCode);

    public abstract void onVerificationResult(boolean success, int errorCode);

    /**
     * Called when the request has ended, whatever step it reached.
     */
    public abstract void onRequestComplete(boolean success);

    public abstract void onRestoreResult(boolean success, int errorCode);

    /** Makes the field accept only a month, 01 to 12. */
    protected final void watchExpiryMonth(EditText field) {
        // Each call adds another watcher, so call it once per field.
        field.addTextChangedListener(new ExpiryDateWatcher(this));
    }
}
