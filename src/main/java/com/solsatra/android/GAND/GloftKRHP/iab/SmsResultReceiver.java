/*
 * Stores the result code of each broadcast it receives in SMS.resultCode and sets SMS.status: 2
 * for Activity.RESULT_OK, 3 for any other code. The owner reference is not read.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsResultReceiver extends BroadcastReceiver
{
    private SMS owner;

    SmsResultReceiver(SMS owner)
    {
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent)
    {
        SMS.resultCode = getResultCode();

        switch (SMS.resultCode)
        {
            case Activity.RESULT_OK:
                SMS.status = 2;
                break;
            default:
                SMS.status = 3;
                break;
        }
    }
}
