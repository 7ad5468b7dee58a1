package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.solsatra.android.GAND.GloftKRHP.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Hub of the push notifications: builds the notifications of server and local pushes, and runs
 * the requests to the push server (login, send, delete) on worker threads. Request types, also
 * used for the results: 0 offline login, 1 online login, 2 send, 3 delete.
 */
public class C2DMAndroidUtils {

    private static final String TAG = "C2DMAndroidUtils";
    private static final String SERVER = "https://push.example/push/";

    public static boolean registered = false;
    public static WeakReference activityRef;
    // Slot 0: offline (random user) credential, slot 1: online (GLive) credential.
    public static boolean[] credentialsSet = new boolean[2];

    static C2DMAndroidUtils instance;
    /**
     * Grows with every notification, so each gets its own id and PendingIntent request code and
     * none replaces another.
     */
    private static int notificationId = 1;

    // Called once by GameActivity: gets this device's own push credential.
    public static void Init(Activity activity)
    {
        // Replaces the installer's activity, if one was set.
        activityRef = new WeakReference(activity);
        LocalPushManager.Init(activity);
        // Only the offline login starts here. The online login (type 1) needs a caller to use
        // sendRequest.
        if (!credentialsSet[0])
            sendRequest(0, new Bundle());
    }

    // Starts a request of the given type; its bundle holds the task's j_* values.
    public static void sendRequest(int type, Bundle request)
    {
        // Created on first use; every task reports to this one shared instance.
        if (instance == null)
            instance = new C2DMAndroidUtils();
        AsyncTask task;
        switch (type)
        {
            case 0:
                task = new OfflineLoginTask(instance);
                break;
            case 1:
                task = new OnlineLoginTask(instance);
                break;
            case 2:
                task = new PushSendTask(instance);
                break;
            // Any type other than 0, 1 or 2 runs a delete.
            default:
                task = new PushDeleteTask(instance);
                break;
        }
        task.execute(request);
    }

    public void onRequestResult(int type, int status)
    {
        // Set for any status, so Init does not repeat the login in this process. Only types 0 and
        // 1 fit the two slots; type 2 or 3 throws ArrayIndexOutOfBoundsException.
        credentialsSet[type] = true;
        Log.i(TAG, "request " + type + " done");
    }

    public void handleRequestResult(int type, int status, Bundle result)
    {
        // result must not be null.
        Log.i(TAG, "request " + type + " status " + status + " push " + result.getString("pn_push_id"));
    }

    // A tapped notification: its url, if any, opens in the browser.
    public static void onNewIntent(Intent intent)
    {
        String url = intent.getStringExtra("url");
        Activity activity = activityRef == null ? null : (Activity) activityRef.get();
        // A missing or empty url only brings the game forward. A failure to start the viewer is
        // ignored.
        if (activity != null && !isEmptyOrNull(url))
        {
            try
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (Exception e) {}
        }
    }

    // The installer runs before the game: the push code uses its activity until Init.
    public static void InstallerInit(Activity installer)
    {
        activityRef = new WeakReference(installer);
    }

    public static void InstallerOnCreate(Intent intent)
    {
        onNewIntent(intent);
    }

    // Nothing to do for the data download or the installer's end: the push login waits for Init.
    public static void InstallerOnDownload(Activity installer)
    {
    }

    public static void InstallerOnFinish()
    {
    }

    // The user can turn off single types of push in the push settings.
    public static boolean isTypeBlock(String type)
    {
        // False until some Prefs.get call has loaded the preferences, so nothing is blocked before
        // then. For example, type "event" reads the flag "BlockType_event".
        return Prefs.prefs != null && Prefs.prefs.getBoolean("BlockType_" + type, false);
    }

    public static void playNotificationSound(Context context)
    {
        try
        {
            Ringtone sound = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // A device without a notification sound gets null and plays nothing.
            if (sound != null)
                sound.play();
        }
        catch (Exception e) {}
    }

    // Opens the game, carrying the push's type and url to onNewIntent.
    public static Intent getLaunchIntent(Context context, String body, String type, String url, Bundle extras)
    {
        Intent intent = new Intent();
        // SINGLE_TOP hands the intent to a GameActivity already on top instead of starting a
        // second one.
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GameActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // extras goes in first, so body, type and url overwrite keys of the same name in it.
        intent.putExtras(extras);
        intent.putExtra("body", body);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }

    public static void generateNotification(Context context, String body, String subject, Intent intent)
    {
        // id is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, a shared code would
        // make older notifications open with the newest extras.
        int id = notificationId++;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setTicker(body)
                .setContentTitle(subject)
                .setContentText(body)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public static boolean isEmptyOrNull(String value)
    {
        return value == null || value.length() == 0;
    }

    public static String getRandomCredential()
    {
        return UUID.randomUUID().toString();
    }

    // Logs in to the push server's account service; null when refused or unreachable.
    public static String GetJanusToken(String user, String pass, String scope)
    {
        String[] reply = post("token", "username=" + encode(user) + "&password=" + encode(pass) + "&scope=" + encode(scope));
        // Any status but "200", including "-1", gives null.
        return "200".equals(reply[0]) ? reply[1] : null;
    }

    public static int SetOfflineUserCredential(String user, String token)
    {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("RandomUserID", user);
        editor.putString("RandomUserToken", token);
        // commit writes synchronously: 0 when stored, -1 when the write failed.
        return editor.commit() ? 0 : -1;
    }

    public static int SetOnlineUserCredential(String user, String token)
    {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("UserID", user);
        editor.putString("UserToken", token);
        return editor.commit() ? 0 : -1;
    }

    // Sends a push to user after delay seconds; returns its id, or null when refused.
    public static String sendPushToServer(String user, String label, String body, String delay, String token, String extra)
    {
        String[] reply = post("send", "access_token=" + encode(accessToken()) + "&to=" + encode(user) + "&label=" + encode(label)
                + "&body=" + encode(body) + "&delay=" + encode(delay) + "&token=" + encode(token) + "&extra=" + encode(extra));
        return "200".equals(reply[0]) ? reply[1] : null;
    }

    // Returns the HTTP status, or -1 when the server is unreachable.
    public static int deletePushFromServer(String pushId)
    {
        // post always puts a number in the status slot ("-1" when unreachable), so parseInt gets
        // an integer here.
        return Integer.parseInt(post("delete", "access_token=" + encode(accessToken()) + "&id=" + encode(pushId))[0]);
    }

    private static SharedPreferences prefs()
    {
        // Also refreshes Prefs.prefs, which isTypeBlock reads.
        return Prefs.get((Context) activityRef.get());
    }

    // The online credential when there is one, else the offline one.
    private static String accessToken()
    {
        String token = prefs().getString("UserToken", null);
        // Empty when neither token is stored; the request then carries an empty access_token.
        return isEmptyOrNull(token) ? prefs().getString("RandomUserToken", "") : token;
    }

    private static String encode(String value)
    {
        try
        {
            // null goes out as an empty value, so the pair such as "&to=" is still sent.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Returns { HTTP status, body }; the status is "-1" when the server is unreachable.
    private static String[] post(String path, String params)
    {
        try
        {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(SERVER + path).openConnection();
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Server chains are checked by PlatformTrustManager against the platform's default
            // trust store.
            ssl.init(null, new TrustManager[] { new PlatformTrustManager() }, null);
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // From status 400 on, the body is in the error stream; getInputStream throws there.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // in is null when an error carries no body. The loop ends at end of stream (-1).
            for (int n; in != null && (n = in.read(buffer)) > 0;)
                body.write(buffer, 0, n);
            // For example { "200", "abc" }, with the body's surrounding whitespace trimmed.
            return new String[] { status + "", body.toString("UTF-8").trim() };
        }
        catch (Exception e)
        {
            Log.e(TAG, path + ": " + e);
            // The body is null here, so callers check the status before using it.
            return new String[] { "-1", null };
        }
    }
}
