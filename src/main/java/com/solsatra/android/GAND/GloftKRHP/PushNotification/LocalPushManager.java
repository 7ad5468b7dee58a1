package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Local (alarm) notifications. Every alarm is saved by its lID with its content and time, so it
 * can be armed again after a reboot and cancelled once shown.
 */
public final class LocalPushManager {

    private static Context context;
    private static SharedPreferences alarms;

    public static void Init(Context ctx)
    {
        // The application context, so this static field keeps no activity alive.
        context = ctx.getApplicationContext();
        alarms = context.getSharedPreferences("LocalPushAlarms", Context.MODE_PRIVATE);
    }

    // content holds body, subject, type, url and lID; time is in ms (System.currentTimeMillis).
    public static void SetAlarm(Bundle content, long time)
    {
        try
        {
            JSONObject alarm = new JSONObject();
            // content.getString gives null for non-string values, and JSONObject.put with null
            // leaves the key out.
            for (String key : content.keySet())
                alarm.put(key, content.getString(key));
            alarm.put("time", time);
            // Saved under lID, so a new alarm with the same lID replaces the saved one.
            alarms.edit().putString(content.getString("lID"), alarm.toString()).commit();
            arm(alarm);
        }
        catch (Exception e) {}
    }

    // Arms every saved alarm again; the alarm manager forgets them on reboot.
    public static void LoadAlarmInfo()
    {
        // A saved time already past makes the alarm fire right away.
        for (Object saved : alarms.getAll().values())
        {
            try
            {
                // A broken entry is skipped and the others are still armed.
                arm(new JSONObject((String) saved));
            }
            catch (Exception e) {}
        }
    }

    /**
     * The cancel matches by action, and extras are not compared, so an empty bundle finds the
     * armed alarm.
     */
    public static void CancelAlarm(String lID)
    {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(lID, new Bundle(), 0));
        alarms.edit().remove(lID).commit();
    }

    private static void arm(JSONObject alarm) throws Exception
    {
        Bundle content = new Bundle();
        for (Iterator keys = alarm.keys(); keys.hasNext();)
        {
            String key = (String) keys.next();
            // time stays out of the content handed to the receiver.
            if (!key.equals("time"))
                content.putString(key, alarm.getString(key));
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, alarm.getLong("time"), alarmIntent(content.getString("lID"), content, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    // The action names the alarm, so the same lID gives back the same PendingIntent to cancel.
    private static PendingIntent alarmIntent(String lID, Bundle content, int flags)
    {
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction(context.getPackageName() + ".alarm." + lID);
        intent.putExtra(context.getPackageName() + ".alarm_content", content);
        // Request code 0 for every alarm; only the action keeps them apart.
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
