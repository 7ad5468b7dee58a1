/*
 * Logs in in the background with a generated credential. It reuses the RandomUserID stored in
 * Prefs or creates a new one, and uses that value as both user and password to fetch a token. It
 * then stores the credential and reports to the C2DMAndroidUtils instance with code 0:
 * onRequestResult on success, handleRequestResult with -1 on failure.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class OfflineLoginTask extends AsyncTask {

    private C2DMAndroidUtils utils;

    OfflineLoginTask(C2DMAndroidUtils callbackInstance)
    {
        super();
        utils = callbackInstance;
    }

    @Override
    protected final Integer doInBackground(Bundle intents)
    {
        SharedPreferences prefs = Prefs.get((Context) C2DMAndroidUtils.activityRef.get());
        String userID = prefs.getString("RandomUserID", null);

        if(C2DMAndroidUtils.isEmptyOrNull(userID))
            userID = C2DMAndroidUtils.getRandomCredential();

        String password = userID;

        String token = C2DMAndroidUtils.GetJanusToken(userID, password, "android");
        boolean ok = false;

        if(!C2DMAndroidUtils.isEmptyOrNull(token))
        {
            int res = C2DMAndroidUtils.SetOfflineUserCredential(userID, token);

            userID = prefs.getString("RandomUserID", null);
            ok = res == 0;
        }

        if(ok)
        {
            utils.onRequestResult(0, 0);
        }
        else
        {
            // On failure, a saved RandomUserToken still marks slot 0 of credentialsSet as set
            // before the original bundle is passed on with -1.
            if(!C2DMAndroidUtils.isEmptyOrNull(prefs.getString("RandomUserToken", null)))
                C2DMAndroidUtils.credentialsSet[0] = true;

            utils.handleRequestResult(0, -1, intents);
        }

        return new Integer(0);
    }
}
