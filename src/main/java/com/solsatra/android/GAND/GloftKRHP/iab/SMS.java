package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends the purchase code by premium SMS to the item's number and waits for the send result
 * (status 2 sent, 3 failed).
 */
public final class SMS
{
    static int resultCode;
    static int status;
    private Context context;

    public SMS(Context context)
    {
        this.context = context;
    }

    /**
     * Blocks the calling thread for up to 30 s while polling status.
     */
    public final void send(String itemId, String code)
    {
        String action = "com.solsatra.android.GAND.GloftKRHP.iab.SMS_SENT";
        SmsResultReceiver receiver = new SmsResultReceiver(this);
        // Reset before registering, so a 2 left by an earlier send is not read as this send's
        // result.
        status = 0;
        // Registered before sending, so the sent broadcast cannot arrive unheard.
        context.registerReceiver(receiver, new IntentFilter(action));
        try
        {
            SmsManager.getDefault().sendTextMessage(GLOFTHelper.GetInstance().billingInfo.getItemValue(itemId, "number"), null, code,
                    PendingIntent.getBroadcast(context, 0, new Intent(action), 0), null);
            // The result comes as a broadcast; give up after 30 s
            for (int i = 0; (status == 0) && (i < 600); i++)
                Thread.sleep(50L);
        }
        catch (Exception e)
        {
            status = 3;
        }
        // This also runs after a timeout; status is then still 0, which isFail treats as failure.
        context.unregisterReceiver(receiver);
    }

    public static boolean isFail()
    {
        return status != 2;
    }
}
