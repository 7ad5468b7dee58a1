/*
 * Handles incoming push messages. Each message id is checked against a small static list of recent
 * ids so repeats are skipped. When Prefs has notifications enabled and the message carries a type
 * and body whose type is not blocked, it plays a sound and posts a notification built by
 * C2DMAndroidUtils.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftKRHP.R;
import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.Vector;

/**
 * Listens for C2DM specific messages and operates.
 */
@SuppressWarnings("unchecked")
public class C2DMReceiver extends C2DMBaseReceiver{

	/**
	 * Holds the reply_to extra of the last message that was shown; it is static and may be null.
	 */
	public static String replyTo;
	
    public C2DMReceiver() {
		super("sender@example.com");
		// recentIds is static, so the first receiver instance creates it and later instances share
		// it.
		if (recentIds == null) {
			recentIds = new Vector();
		}
	}

    private static Vector recentIds;
    
    @Override
    public final void a(String newRegId) {
        if (newRegId == null ||newRegId.length() <=0)
            return;
        
        
        // Only a non-empty id sets the shared registered flag; a null or empty id leaves the flag
        // unchanged.
        C2DMAndroidUtils.registered=true;
    }

    @Override
    public final void onMessage(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {
            String newId = (String)extras.get("id");
            if (!recentIds.contains(newId)) {
            	// Keeps the list short: at six ids it is cleared before the new id is added, so at
            	// most six ids are remembered and an older id can pass again.
            	if(recentIds.size()>5) recentIds.clear();
                recentIds.add(newId);
                
                if (Prefs.isEnabled(context)) {
                	if (extras != null) {
                    String subj = (String)extras.get("subject");
                    String reply_to = (String) extras.get("reply_to");
                    String title = (String)extras.get("title");
                    String type = (String)extras.get("type");
                    String body   = (String)extras.get("body");
                    String url   = (String)extras.get("url");
                    // A missing or empty subject falls back to the title, then to the app name
                    // string.
                    if (subj == null || subj.length() == 0)
                    {
                        if (title != null && title.length() > 0)
                        {
                            subj = title;
                        } else {
                            subj = context.getString(R.string.app_name);
                        }
                    }
                    if (type != null && body != null && !C2DMAndroidUtils.isTypeBlock(type))
                    {
                        replyTo = reply_to;
                        C2DMAndroidUtils.playNotificationSound(context);
                        C2DMAndroidUtils.generateNotification(context, body, subj, C2DMAndroidUtils.getLaunchIntent(context, body, type, url, extras));
                    }
                }
                }
            }
        }

    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }
}
