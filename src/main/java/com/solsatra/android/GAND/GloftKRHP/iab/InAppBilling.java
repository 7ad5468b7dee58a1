package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.StringEncrypter;

/**
 * Entry of the billing module: the purchase the game asked for, the hidden string table and the
 * operations (0 start, 1 retry, 2 close) that run on their own thread.
 */
public class InAppBilling
{
    // The item the game buys (result key 38) and its two pass-through strings (keys 42 and 40)
    public static String itemId;
    public static String resultExtra;
    public static String resultData;
    public static Object requestData;
    // Parameter of the carrier-billing status request; 2 in billingState marks such a purchase as pending
    public static String serverParameter;
    /**
     * 0 until a carrier purchase marks it. restartPurchase resets it and clear leaves it as it is.
     */
    public static int billingState = 0;

    public static void init(Activity activity)
    {
        GLOFTHelper.smsContext = activity;
        BokuIABActivity.context = activity;
        new GLOFTHelper(new BillingInfo(activity.getResources().getXml(R.xml.iab_billing)));
    }

    /**
     * The game's request (the native engine calls it; that call is not in this tree): the item, its
     * purchase id and the two strings handed back with the result.
     */
    public static void request(int operation, String item, String purchaseId, String extra, String data)
    {
        // The item goes only to requestData. itemId is set later, by purchaseItem.
        requestData = item;
        GLOFTHelper.purchaseId = purchaseId;
        resultExtra = extra;
        resultData = data;
        // Every field is set before the thread starts, so the operation sees this request's
        // values.
        new Thread(new OperationRunnable(operation)).start();
    }

    static void handleOperations(int operation) throws Exception
    {
        // Runs synchronously on the caller's thread, and exceptions pass to the caller.
        new OperationDispatchTask(new BillingOperation(operation)).run();
    }

    /**
     * The string tables are hidden from this tree and the first commit does not hold them, so no
     * lookup finds anything.
     */
    public static String lookupString(int table, int index)
    {
        return null;
    }

    public static boolean IsInternetAvaliable()
    {
        NetworkInfo info = ((ConnectivityManager) SUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline. This checks only that a
        // connection exists.
        return (info != null) && info.isConnected();
    }

    // Stores the outcome of the last purchase: 6 done, 7 failed
    public static void saveLastItem(int state)
    {
        // Both values are written under the same resource string. The item is whatever itemId
        // holds at the time of the call.
        SUtils.setPreference("lastItem", itemId, StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference("lastItemState", state, StringEncrypter.getString(R.string.IAB_B));
    }

    public static void clear()
    {
        // billingState is not reset here.
        itemId = null;
        resultExtra = null;
        resultData = null;
        requestData = null;
        serverParameter = null;
        GLOFTHelper.purchaseId = null;
    }
}
