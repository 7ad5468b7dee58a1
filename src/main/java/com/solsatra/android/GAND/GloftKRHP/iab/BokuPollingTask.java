/*
 * Polls the billing server on its own Looper thread until a purchase resolves or the cycles run
 * out. Each outer cycle builds a fresh XPlayer, sends request 0 and checks every 50 ms until the
 * request is done. Error code 0 reports the outcome to a callback class found by reflection and
 * stops. State 2 with error 14 either expires the purchase after a day or schedules a short retry.
 * Any other outcome waits 60 s before the next cycle. The task reads and writes static state in
 * InAppBilling, GLOFTHelper and BokuIABActivity.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.StringEncrypter;

import java.lang.reflect.Method;

final class BokuPollingTask implements Runnable
{
    public final void run()
    {
        int cyclesTillTimeOut = 3;
        boolean stopPolling = false;
        int checkIndex = 0;

        // The thread needs a Looper before it can create handlers or show dialogs, and Looper.loop
        // at the end depends on it.
        Looper.prepare();

        // isPolling is cleared only on the day-expiry path and the error-0 path. A run that uses
        // up all cycles without either leaves it true.
        BokuIABActivity.isPolling = true;

        do
        {
            // set when the last check is recent, so the next cycle waits the short retry delay
            boolean retryAfterDelay = false;
            try
            {
                long lLastServiceCall = 0L;

                XPlayer player = new XPlayer(new Device(BokuIABActivity.context));
                XPlayer.setGGIUID(InAppBilling.lookupString(6, 0), InAppBilling.lookupString(7, 1));

                // Any exception from creating the player or sending the request skips to the outer
                // catch, and the cycle then ends with the 60 s wait.
                player.sendRequest(0, InAppBilling.lookupString(0, 114),
                        InAppBilling.serverParameter);
                do
                {
                    // Nothing happens until the request completes, so the 50 ms sleep below paces
                    // this inner loop.
                    if (player.isRequestDone())
                    {
                        if ((InAppBilling.billingState == 2)
                                && (XPlayer.getLastErrorCode() == 14))
                        {
                            if (InAppBilling.IsInternetAvaliable())
                            {
                                String keyLastDate = StringEncrypter.getString(R.string.IAB_L);
                                String valLastDate = StringEncrypter.getString(R.string.IAB_B);

                                String sLastCheckedDate = SUtils.getPreferenceString(keyLastDate, valLastDate);
                                // With no stored date, or with no internet, retryAfterDelay stays
                                // false and the cycle falls through to the 60 s wait.
                                if (sLastCheckedDate != null)
                                {
                                    // A non-numeric stored value throws NumberFormatException
                                    // here, which the outer catch absorbs, giving the 60 s wait.
                                    // The limit 86400000 is 24 × 60 × 60 × 1000 ms.
                                    long lastCheckedDate = Long.parseLong(sLastCheckedDate);
                                    // more than one day since the last check
                                    if (System.currentTimeMillis() - lastCheckedDate > 86400000)
                                    {
                                        // This break leaves only the inner loop; stopPolling then
                                        // makes the outer loop exit as well.
                                        InAppBilling.saveLastItem(7);

                                        InAppBilling.billingState = 0;
                                        InAppBilling.clear();
                                        BokuIABActivity.ShowDialog(2);
                                        BokuIABActivity.isPolling = false;
                                        stopPolling = true;
                                        break;
                                    }
                                    // The last check is under a day old, so the next cycle waits
                                    // one of the shorter retryDelays entries.
                                    retryAfterDelay = true;
                                }

                            }
                            // This leaves the inner loop for every state-2/error-14 outcome,
                            // whether or not a retry was flagged.
                            break;

                        }
                        else
                        {
                            // Any other non-zero code breaks out without stopping, so the outer
                            // loop sleeps 60 s and sends a fresh request.
                            if (XPlayer.getLastErrorCode() == 0)
                            {
                                stopPolling = true;
                                BokuIABActivity.isPolling = false;

                            }
                            else
                                break;
                            InAppBilling.saveLastItem((XPlayer.getLastErrorCode() == 0 ? 6 : 7));

                            if (InAppBilling.billingState == 2)
                            {

                                // The result Bundle is filled from the shared InAppBilling and
                                // GLOFTHelper statics. Each null string becomes a null byte array,
                                // and getBytes uses the platform default charset.
                                Bundle bundle = new Bundle();

                                bundle.putInt(InAppBilling.lookupString(0, 34), 2);

                                bundle.putByteArray(InAppBilling.lookupString(0, 38), (InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null));
                                bundle.putByteArray(InAppBilling.lookupString(0, 39), (GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null));

                                bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
                                bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));

                                bundle.putInt(InAppBilling.lookupString(0, 36), 0);
                                bundle.putInt(InAppBilling.lookupString(0, 35), (XPlayer.getLastErrorCode() == 0 ? 0 : 2));
                                SUtils.getLManager().SaveUserPaymentType(0);
                                try
                                {
                                    // The callback class and method names come from lookupString.
                                    // invoke with a null target means the method must be static
                                    // and take a single Bundle. Any failure is swallowed.
                                    Class<?> iabcallback = Class.forName(InAppBilling.lookupString(5, 103));

                                    @SuppressWarnings("unchecked")
                                    Method m = iabcallback.getMethod(InAppBilling.lookupString(0, 113),
                                            new Class[] { Bundle.class });
                                    m.invoke(null, new Object[] { bundle });
                                }
                                catch (Exception error)
                                {
                                }
                                // billingState is reset even when the reflective call failed.
                                InAppBilling.billingState = 0;
                            }
                            // This clear runs on the error-0 path whatever the billing state.
                            InAppBilling.clear();

                            stopPolling = true;
                            break;
                        }
                    }
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        long lCurrentTime = System.currentTimeMillis();
                        if (lCurrentTime - lLastServiceCall > 1500)
                        {

                            lLastServiceCall = System.currentTimeMillis();
                        }

                    }
                    catch (Exception error)
                    {
                        break;
                    }

                }
                while (stopPolling == false);
            }
            catch (Exception ex)
            {

            }
            // retryDelays must hold at least four entries. An index past its end throws inside the
            // try, which skips the wait entirely.
            if (retryAfterDelay)
            {
                try
                {
                    Thread.sleep(BokuIABActivity.retryDelays[checkIndex++]);
                }
                catch (Exception e1)
                {

                }
                // Once checkIndex reaches 4 it drops back to 3, so retries use indexes 0, 1, 2, 3,
                // 3 and so on.
                checkIndex = checkIndex == 4 ? --checkIndex : checkIndex;
            }
            else
            {
                try
                {
                    Thread.sleep(60000);
                }
                catch (Exception ex)
                {

                }
            }
            if (stopPolling)
                break;
            // Starting from 3 and looping while the value is at least 0 gives four cycles at most:
            // 3, 2, 1, 0.
            cyclesTillTimeOut--;

        }
        while (cyclesTillTimeOut >= 0);
        // Both stopping and running out of cycles end here. This hands the thread to its Looper
        // and does not return until that looper quits.
        Looper.loop();
    }

}
