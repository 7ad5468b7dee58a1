package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common;

import android.app.Activity;

/**
 * The GLive billing screens' activity: it gives each phase its player settings and receives the
 * phase results from the billing model (on the request's thread).
 */
public abstract class AModelActivity extends Activity {

    /** The phase's parameters as URL-encoded name=value pairs joined by '&'. */
    public abstract String getPlayerSettings();

    /**
     * Results arrive off the UI thread, so implementations must post any view changes to it.
     */
    public abstract void onWaitingResult(boolean success, int messageId);

    public abstract void onLoginResult(boolean success, int errorCode);

    public abstract void onBuyResult(boolean success, int errorCode);

    public abstract void onQueryConfirmResult(boolean success, int errorCode);

    public abstract void onCreatePaymentResult(boolean success, int errorCode);

    /**
     * Unlike the other results, this one carries no error code.
     */
    public abstract void onHasPaymentResult(boolean success);

    public abstract void onAddPaymentResult(boolean success, int errorCode);
}
