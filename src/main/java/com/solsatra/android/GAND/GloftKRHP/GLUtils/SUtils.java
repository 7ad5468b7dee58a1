/*
 * Static wrappers over one stored Context: private SharedPreferences by file name, written with
 * synchronous commit; stream and file reading; file writing with parent directories; KEY=VALUE
 * lookups; StatFs free space; and a lazily made shared LManager. The preference helpers use
 * context directly, except the two-argument getPreferenceString, so setContext must run before
 * them.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Static helpers: the current context, preferences, file and raw-resource reading, the QA
 * override file. The context is only stored by setContext, so it may be called from a constructor.
 */
public class SUtils {

    private static Context context;
    private static LManager lManager;

    protected SUtils() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * With an Activity context the runnable runs at once when the caller is already on the UI
     * thread. Any other context, null included, posts it to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(runnable);
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static SharedPreferences getPreferences(String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(String key, String def, String prefsName) {
        return getPreferences(prefsName).getString(key, def);
    }

    /**
     * Also reached by reflection from GameActivity's constructor, before any context is set: an
     * absent context or key gives "".
     */
    public static String getPreferenceString(String key, String prefsName) {
        if (context == null)
            return "";
        return getPreferences(prefsName).getString(key, "");
    }

    public static int getPreferenceInt(String key, int def, String prefsName) {
        return getPreferences(prefsName).getInt(key, def);
    }

    public static boolean getPreferenceBoolean(String key, boolean def, String prefsName) {
        return getPreferences(prefsName).getBoolean(key, def);
    }

    public static void setPreference(String key, String value, String prefsName) {
        // commit writes synchronously, so the value is stored when the call returns, and the
        // calling thread waits for it.
        getPreferences(prefsName).edit().putString(key, value).commit();
    }

    public static void setPreference(String key, int value, String prefsName) {
        getPreferences(prefsName).edit().putInt(key, value).commit();
    }

    public static void setPreference(String key, boolean value, String prefsName) {
        getPreferences(prefsName).edit().putBoolean(key, value).commit();
    }

    /**
     * Reads to the end of the stream in 4 KB chunks. The finally closes the stream even when a
     * read throws, and that exception still reaches the caller.
     */
    private static byte[] readStream(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static String ReadFile(String path) {
        try {
            return new String(readStream(new FileInputStream(path)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String ReadFile(int rawId) {
        byte[] bytes = ReadFileByte(rawId);
        // new String(bytes) decodes with the platform's default charset, unlike the UTF-8 path
        // version.
        return bytes == null ? null : new String(bytes);
    }

    public static byte[] ReadFileByte(int rawId) {
        try {
            // A null context or an unknown resource id throws inside the try, so either case
            // returns null.
            return readStream(context.getResources().openRawResource(rawId));
        } catch (Exception e) {
            return null;
        }
    }

    public static void WriteFile(String path, String content) {
        try {
            File file = new File(path);
            // A bare file name has no parent, so mkdirs is skipped; any exception is caught and
            // nothing is returned.
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
        }
    }

    /** The value of a KEY=VALUE line of the QA file, or null when the file or the key is absent. */
    public static String getOverriddenSetting(String file, String key) {
        String content = ReadFile(file);
        if (content == null)
            return null;
        // Splits on LF or CRLF, and the first matching line wins. sep > 0 skips lines with no '='
        // or with '=' first. Only the text before the first '=' is the key, so 'a=b=c' gives 'b=c'
        // for key 'a', and ' lang = fr ' gives 'fr' for 'lang'.
        for (String line : content.split("\r?\n")) {
            int sep = line.indexOf('=');
            if (sep > 0 && line.substring(0, sep).trim().equals(key))
                return line.substring(sep + 1).trim();
        }
        return null;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneDevice() {
        return Build.DEVICE;
    }

    public static String GetSerialKey() {
        return ReadFile(R.raw.serialkey);
    }

    /** Free space at path in megabytes, 0 when it cannot be read. */
    public static int getFreeSpace(String path) {
        try {
            StatFs fs = new StatFs(path);
            // The product is computed as a long so large volumes do not overflow int, and >> 20
            // divides by 1,048,576. Example: 100,000 blocks of 4096 bytes is 409,600,000 bytes,
            // which becomes 390 MB.
            return (int) (((long) fs.getAvailableBlocks() * fs.getBlockSize()) >> 20);
        } catch (Exception e) {
            return 0;
        }
    }

    public static LManager getLManager() {
        // The manager is created on the first call and the same instance is returned after that.
        if (lManager == null)
            lManager = new LManager();
        return lManager;
    }
}
