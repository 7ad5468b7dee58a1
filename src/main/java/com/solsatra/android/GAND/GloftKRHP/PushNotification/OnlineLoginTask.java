/*
 * Logs in in the background with the id and password from the bundle keys j_user_id and
 * j_user_pass. It fetches a "gllive" token, stores it with SetOnlineUserCredential, and reports to
 * C2DMAndroidUtils with code 1.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class OnlineLoginTask extends AsyncTask {

    private C2DMAndroidUtils utils;

    OnlineLoginTask(C2DMAndroidUtils callbackInstance)
    {
        super();
        utils = callbackInstance;
    }

    @Override
    protected final Integer doInBackground(Bundle intents)
    {
        String userID = intents.getString("j_user_id");
        String password = intents.getString("j_user_pass");

        SharedPreferences prefs = Prefs.get((Context) C2DMAndroidUtils.activityRef.get());
        String token = C2DMAndroidUtils.GetJanusToken(userID, password, "gllive");
        boolean ok = false;

        if(!C2DMAndroidUtils.isEmptyOrNull(token))
        {
            // Success needs both a non-empty token and a zero return from storing the credential.
            ok = C2DMAndroidUtils.SetOnlineUserCredential(userID, token) == 0;
            String id = prefs.getString("UserID", null);
        }

        if(ok)
        {
            utils.onRequestResult(1, 0);
        }
        else
        {
            // On failure, a saved RandomUserToken marks slot 1 of credentialsSet as set before
            // handleRequestResult gets -1.
            if(!C2DMAndroidUtils.isEmptyOrNull(prefs.getString("RandomUserToken", null)))
                C2DMAndroidUtils.credentialsSet[1] = true;

            utils.handleRequestResult(1, -1, intents);
        }

        return new Integer(0);
    }
}
