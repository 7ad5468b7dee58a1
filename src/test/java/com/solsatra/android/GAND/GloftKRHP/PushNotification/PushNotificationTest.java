/*
 * Exercises the push code against a server started once for the class. The tests cover server
 * messages handed straight to C2DMReceiver, the user's push settings, local alarms kept across a
 * reboot, sending and deleting through the server, and a cold start from a notification tap.
 * Before each test the shared C2DMAndroidUtils instance is replaced by one that queues each
 * answer's type, status and returned fields, so tests wait on that queue.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.GAND.GloftKRHP.Start;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification the code posts; the tests count these.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService("notification"));

    // What the push server's answers hand back to C2DMAndroidUtils: { type, status, pn_* }.
    private final BlockingQueue<Bundle> results = new LinkedBlockingQueue<Bundle>();

    @BeforeClass
    public static void startServer()
    {
        StandInServer.start();
    }

    @Before
    public void listen()
    {
        // Fresh flags per test: index 0 is read after Init and index 1 after a login attempt.
        C2DMAndroidUtils.credentialsSet = new boolean[2];
        // onRequestResult keeps the real handling, then reports with an empty bundle so answers
        // without data still reach the queue. handleRequestResult stamps type and status into
        // whatever bundle it gets.
        C2DMAndroidUtils.instance = new C2DMAndroidUtils() {
            @Override
            public void onRequestResult(int type, int status)
            {
                super.onRequestResult(type, status);
                handleRequestResult(type, status, new Bundle());
            }

            @Override
            public void handleRequestResult(int type, int status, Bundle result)
            {
                result.putInt("type", type);
                result.putInt("status", status);
                results.add(result);
            }
        };
    }

    /**
     * Values come as key and value pairs, so an odd count fails on the last key.
     */
    private Bundle request(int type, String... values) throws Exception
    {
        Bundle request = new Bundle();
        for (int i = 0; i < values.length; i += 2)
            request.putString(values[i], values[i + 1]);
        C2DMAndroidUtils.sendRequest(type, request);
        // poll gives null if no answer arrives within 20 seconds.
        Bundle result = results.poll(20, TimeUnit.SECONDS);
        assertEquals(type, result.getInt("type"));
        return result;
    }

    private void deliver(String id, String type)
    {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("id", id);
        message.putExtra("type", type);
        message.putExtra("body", "come back");
        message.putExtra("url", "http://game.example/event");
        // The service is built and its handler run directly, with no broadcast in between.
        Robolectric.buildIntentService(C2DMReceiver.class, message).create().handleIntent();
    }

    @Test
    public void serverPushPostsOneNotificationPerMessageId()
    {
        deliver("m1", "event");
        // The same id twice gives one notification. Its tap intent opens GameActivity with the
        // message URL as an extra.
        deliver("m1", "event");
        assertEquals(1, notifications.size());
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".GameActivity", tap.getComponent().getClassName());
        assertEquals("http://game.example/event", tap.getStringExtra("url"));

        // A registration intent with an id marks the app registered.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "r1");
        Robolectric.buildIntentService(C2DMReceiver.class, registration).create().handleIntent();
        assertTrue(C2DMAndroidUtils.registered);
    }

    @Test
    public void settingsSuppressNotifications()
    {
        // A true BlockType_gift flag drops gift messages only, while PushEnabled false drops every
        // type.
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
        // The alarm is saved with lID, body and subject and set one minute ahead.
        LocalPushManager.SetAlarm(content, System.currentTimeMillis() + 60000);
        // A reboot empties the alarm manager; the saved alarm stays.
        ((AlarmManager) app.getSystemService("alarm")).cancel(alarms.getNextScheduledAlarm().operation);
        assertNull(alarms.peekNextScheduledAlarm());

        // The boot broadcast re-arms the alarm from what was saved. Firing it shows one
        // notification and leaves no alarm.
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

    @Test
    public void sendAndDeleteReachThePushServerAndReportBack() throws Exception
    {
        // Init logs in and reports status 0, after which credential flag 0 must be set.
        C2DMAndroidUtils.Init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).getInt("status"));
        assertTrue(C2DMAndroidUtils.credentialsSet[0]);

        // Type 2 sends and returns a push id, echoing j_request as pn_request_id. Type 3 deletes
        // by that id, and the server answers 200.
        Bundle sent = request(2, "j_user_id", "friend", "j_body", "a gift for you", "j_request", "5");
        assertNotNull(sent.getString("pn_push_id"));
        assertEquals("5", sent.getString("pn_request_id"));
        assertEquals("200", request(3, "j_push_id", sent.getString("pn_push_id")).getString("pn_result"));
    }

    @Test
    public void refusedOnlineLoginLeavesPushesOnTheOfflineToken() throws Exception
    {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        C2DMAndroidUtils.InstallerInit(game);
        // A login of type 1 with an empty password is refused with -1, and flag 1 stays false.
        assertEquals(-1, request(1, "j_user_id", "player", "j_user_pass", "").getInt("status"));
        assertFalse(C2DMAndroidUtils.credentialsSet[1]);

        C2DMAndroidUtils.Init(game);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).getInt("status"));
        // After Init the same refusal still leaves sending working: a send gets a push id.
        assertEquals(-1, request(1, "j_user_id", "player", "j_user_pass", "").getInt("status"));
        assertNotNull(request(2, "j_user_id", "friend", "j_body", "a gift for you").getString("pn_push_id"));
    }

    @Test
    public void tapOnAColdStartOpensItsUrl() throws Exception
    {
        deliver("c1", "event");
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        Start host = new Start();
        // A new host on a fresh install with a pack follows the tap to the game view. The message
        // URL must be handed to the system as an ACTION_VIEW.
        Start.freshInstall(true);
        assertEquals("the game view is up", host.launch(tap));
        assertEquals(Intent.ACTION_VIEW, host.opened.get(0).getAction());
        assertEquals("http://game.example/event", host.opened.get(0).getDataString());
        // the game logs in to the push server
        assertEquals(0, results.poll(20, TimeUnit.SECONDS).getInt("type"));
    }
}
