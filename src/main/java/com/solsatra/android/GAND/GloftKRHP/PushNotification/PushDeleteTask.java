/*
 * Deletes the push named by j_push_id on the server in the background. It writes that id as
 * pn_push_id and the status code as the string pn_result into the same bundle, then reports it
 * with code 3.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.os.Bundle;

final class PushDeleteTask extends AsyncTask {

    private C2DMAndroidUtils utils;

    PushDeleteTask(C2DMAndroidUtils callbackInstance)
    {
        super();
        utils = callbackInstance;
    }

    @Override
    protected final Integer doInBackground(Bundle intents)
    {
        String pushId = intents.getString("j_push_id");

        int status = C2DMAndroidUtils.deletePushFromServer(pushId);

        intents.putString("pn_push_id", pushId);
        intents.putString("pn_result", status + "");

        utils.handleRequestResult(3, 0, intents);

        return new Integer(0);
    }
}
