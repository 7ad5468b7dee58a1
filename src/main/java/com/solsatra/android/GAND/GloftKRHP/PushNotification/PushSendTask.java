/*
 * Reads the send parameters from the bundle's j_ keys in the background and sends a push through
 * C2DMAndroidUtils.sendPushToServer. It reports the returned push id to C2DMAndroidUtils with code
 * 2.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.os.Bundle;

final class PushSendTask extends AsyncTask {

    private C2DMAndroidUtils utils;

    PushSendTask(C2DMAndroidUtils callbackInstance)
    {
        super();
        utils = callbackInstance;
    }

    @Override
    protected final Integer doInBackground(Bundle intents)
    {
        String userID           = intents.getString("j_user_id");
        String label            = intents.getString("j_label");
        String message          = intents.getString("j_body");
        String delay            = intents.getString("j_delay");
        String token            = intents.getString("j_token");
        String extra            = intents.getString("j_extra");
        String sequenceID       = intents.getString("j_request");

        String pushId = C2DMAndroidUtils.sendPushToServer(userID, label, message, delay, token, extra);

        // The caller's j_request value is sent back as pn_request_id next to the new push id. Both
        // go into the same bundle that is passed to handleRequestResult.
        intents.putString("pn_push_id", pushId);
        intents.putString("pn_request_id", sequenceID);

        utils.handleRequestResult(2, 0, intents);

        return new Integer(0);
    }
}
