/*
 * Receives boot broadcasts and the broadcasts fired by locally scheduled alarms. On boot it asks
 * LocalPushManager to reload the saved alarm info. Otherwise, when Prefs has notifications
 * enabled, it reads the alarm content bundle stored under the package name plus ".alarm_content".
 * If that bundle has a non-empty body and a type that is not blocked, it shows a notification and
 * cancels the alarm by its lID.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalPushReceiver extends BroadcastReceiver
{
    private static String bootAction = Intent.ACTION_BOOT_COMPLETED;

    @Override
	public void onReceive(Context context, Intent intent)
    {
        // Any exception, such as a ClassCastException from a value that is not a String, is
        // printed and swallowed here.
        try
        {
            // Init is given the context on every broadcast, before either the boot branch or the
            // alarm branch runs.
            LocalPushManager.Init(context);
            if(bootAction.equals(intent.getAction()))
            {
                LocalPushManager.LoadAlarmInfo();
            }
            else if(Prefs.isEnabled(context))
            {
                Bundle extras = intent.getExtras();

                if(extras != null)
                {
                	String alarmId = "";
                    Bundle content = extras.getBundle(context.getPackageName()+".alarm_content");
                    if(content != null){
	                    // Each field starts as an empty string, so a key missing from the bundle
	                    // leaves it empty rather than null; an empty body means no notification.
	                    String body = "";
	                    String subject = "";
	                    String type = "";
	                    String url = "";
                    	for(String key: content.keySet()){
	                    	if(key.equals("body"))
	                    		body = (String)content.get("body");
	                    	else if(key.equals("subject"))
	                    		subject = (String)content.get("subject");
	                    	else if(key.equals("type"))
	                    		type = (String)content.get("type");
	                    	else if(key.equals("url"))
	                    		url = (String)content.get("url");
	                    	else if(key.equals("lID"))
	                    		alarmId = (String)content.get("lID");
                    	}
                    	
                    	if(!"".equals(body)){
                    		if (!C2DMAndroidUtils.isTypeBlock(type))
                            {
                                C2DMAndroidUtils.playNotificationSound(context);
                                C2DMAndroidUtils.generateNotification(context, body, subject, C2DMAndroidUtils.getLaunchIntent(context, body, type, url, content));
                                // Only content that carries a non-empty lID has its alarm
                                // cancelled; without lID the notification is still shown.
                                if(alarmId.length() > 0)
                                    LocalPushManager.CancelAlarm(alarmId);
                            }
                    	}
                    }
                }
            }
        }
        catch(Exception e){ e.printStackTrace(); }
    }
}
