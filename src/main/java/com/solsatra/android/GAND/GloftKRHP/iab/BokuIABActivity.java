/*
 * Stand-in for the carrier-billing (BOKU) screen. The vendor's SDK that charges the phone bill is
 * outside code and cannot be had; this activity keeps the app's side of it. It opens a payment
 * session (com.garsafen.mobile.api, whose session class is itself a stand-in) where the SDK would
 * run; with no SDK the session keeps its first answer, Cancelled, so the purchase is reported as
 * not bought. An OK answer would leave the purchase pending until the billing server confirms it
 * (BokuPollingTask), which also runs when a pending purchase is already known (billingState 2).
 */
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
        if (InAppBilling.billingState != 2)
        {
            PaymentSession session = PricingFactory.newPricingInstance();
            session.setMerchantId(GLOFTHelper.purchaseId);
            session.getParams().add(InAppBilling.itemId);
            int result = session.getResultCode();
            if (result == Result.OK.getCode())
            {
                InAppBilling.billingState = 2;
                InAppBilling.serverParameter = session.getTransactionId();
                SUtils.setPreference(StringEncrypter.getString(R.string.IAB_L), "" + System.currentTimeMillis(), StringEncrypter.getString(R.string.IAB_B));
                GLOFTHelper.GetInstance().showDialog(6, InAppBilling.itemId);
            }
            else if (result == Result.Cancelled.getCode())
                new HelperCancelListener(GLOFTHelper.GetInstance()).onCancel(null);
            else
                GLOFTHelper.GetInstance().showDialog(5, InAppBilling.itemId);
        }
        if ((InAppBilling.billingState == 2) && !isPolling)
            new Thread(new BokuPollingTask()).start();
        finish();
    }

    // 2: the pending purchase timed out
    static void ShowDialog(int reason)
    {
        GLOFTHelper.GetInstance().showDialog(5, InAppBilling.itemId);
    }
}
