/*
 * Stand-in for the base service of the C2DM client library (com.google.android.c2dm), which is
 * outside code; Google's C2DM service itself is shut down. It holds only what
 * PushNotification.C2DMReceiver uses: the sender id constructor and the four callbacks, to which
 * it dispatches the registration and message intents it is handed.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService
{
    public C2DMBaseReceiver(String senderId)
    {
        super(senderId);
    }

    // Registered with the given registration id.
    public abstract void a(String registrationId);

    public abstract void onMessage(Context context, Intent intent);

    // Unregistered.
    public abstract void a();

    // Registration failed.
    public abstract void b();

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
        {
            if (intent.getStringExtra("error") != null)
                b();
            else if (intent.getStringExtra("unregistered") != null)
                a();
            else
                a(intent.getStringExtra("registration_id"));
        }
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
        {
            onMessage(getApplicationContext(), intent);
        }
    }
}
