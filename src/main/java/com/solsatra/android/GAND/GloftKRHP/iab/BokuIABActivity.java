package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garsafen.mobile.api.PaymentSession;
import com.garsafen.mobile.api.PricingFactory;
import com.garsafen.mobile.api.Result;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.StringEncrypter;

/**
 * The carrier-billing (BOKU) screen: it opens the SDK's payment session for the item, with the
 * game's purchase id as merchant id. OK leaves the purchase pending (billingState 2) until the
 * billing server confirms it (BokuPollingTask), which also runs when a pending purchase is already
 * known; Cancelled reports the item as not bought; any other answer shows the failure dialog.
 */
public class BokuIABActivity extends Activity
{
    static boolean isPolling = false;
    static Context context;
    // Waits between two status requests of a pending purchase
    static long[] retryDelays = { 30000L, 60000L, 120000L, 300000L };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With a purchase already pending, no new session is opened; only the polling resumes.
        if (InAppBilling.billingState != 2)
        {
            PaymentSession session = newSession(GLOFTHelper.purchaseId, InAppBilling.itemId);
            int result = session.getResultCode();
            if (result == Result.OK.getCode())
            {
                InAppBilling.billingState = 2;
                // The SDK transaction id of the pending purchase.
                InAppBilling.serverParameter = session.getTransactionId();
                // Saves, in milliseconds, the moment the purchase went pending.
                SUtils.setPreference(StringEncrypter.getString(R.string.IAB_L), "" + System.currentTimeMillis(), StringEncrypter.getString(R.string.IAB_B));
                GLOFTHelper.GetInstance().showDialog(6, InAppBilling.itemId);
            }
            else if (result == Result.Cancelled.getCode())
                new HelperCancelListener(GLOFTHelper.GetInstance()).onCancel(null);
            else
                GLOFTHelper.GetInstance().showDialog(5, InAppBilling.itemId);
        }
        // Covers both a fresh OK and a purchase already pending. isPolling keeps it to one polling
        // thread.
        if ((InAppBilling.billingState == 2) && !isPolling)
            new Thread(new BokuPollingTask()).start();
        // The activity shows nothing itself; it finishes in onCreate whatever the result.
        finish();
    }

    // A payment session of the SDK for the item; its result code is the SDK's answer
    public static PaymentSession newSession(String merchantId, String item)
    {
        PaymentSession session = PricingFactory.newPricingInstance();
        session.setMerchantId(merchantId);
        // The item is the only parameter passed to the session.
        session.getParams().add(item);
        return session;
    }

    // 2: the pending purchase timed out
    static void ShowDialog(int reason)
    {
        // reason is not read; every reason shows failure dialog 5.
        GLOFTHelper.GetInstance().showDialog(5, InAppBilling.itemId);
    }
}
