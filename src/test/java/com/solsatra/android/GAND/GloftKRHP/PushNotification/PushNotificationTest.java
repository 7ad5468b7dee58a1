package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService("notification"));

    private void deliver(String id, String type)
    {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("id", id);
        message.putExtra("type", type);
        message.putExtra("body", "come back");
        message.putExtra("url", "http://game.example/event");
        Robolectric.buildIntentService(C2DMReceiver.class, message).create().handleIntent();
    }

    @Test
    public void serverPushPostsOneNotificationPerMessageId()
    {
        deliver("m1", "event");
        deliver("m1", "event");
        assertEquals(1, notifications.size());
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".GameActivity", tap.getComponent().getClassName());
        assertEquals("http://game.example/event", tap.getStringExtra("url"));

        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "r1");
        Robolectric.buildIntentService(C2DMReceiver.class, registration).create().handleIntent();
        assertTrue(C2DMAndroidUtils.registered);
    }

    @Test
    public void settingsSuppressNotifications()
    {
        Prefs.get(app).edit().putBoolean("BlockType_gift", true).commit();
        deliver("s1", "gift");
        assertEquals(0, notifications.size());
        deliver("s2", "event");
        assertEquals(1, notifications.size());

        Prefs.get(app).edit().putBoolean("PushEnabled", false).commit();
        deliver("s3", "event");
        assertEquals(1, notifications.size());
    }

    @Test
    public void savedAlarmIsArmedAfterBootThenShownAndCancelled()
    {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));
        Bundle content = new Bundle();
        content.putString("lID", "7");
        content.putString("body", "energy is full");
        content.putString("subject", "KRHP");
        LocalPushManager.Init(app);
        LocalPushManager.SetAlarm(content, System.currentTimeMillis() + 60000);
        // A reboot empties the alarm manager; the saved alarm stays.
        ((AlarmManager) app.getSystemService("alarm")).cancel(alarms.getNextScheduledAlarm().operation);
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());
        // Once shown, it is gone from the saved alarms too.
        LocalPushManager.LoadAlarmInfo();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
