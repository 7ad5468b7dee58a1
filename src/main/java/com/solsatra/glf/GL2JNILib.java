/*
 * Bridges a native game engine and Android through static methods on one class. The native methods
 * carry lifecycle, input, resize, sensor and path calls into the engine, while the Java methods
 * report CPU, memory, screen, locale and device-identifier data and forward view and accelerometer
 * requests to GL2JNIActivity's static instance and view. Static fields hold the surface settings,
 * the resource path and a cached total-RAM figure. Any method that reaches GL2JNIActivity.instance
 * needs that instance to be set first, and setupPaths creates its three directories before passing
 * them to the native setPaths.
 */
package com.solsatra.glf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GL2JNILib {

    static String resourcePath;
    /**
     * Holds -1 until JGetMaxAvailableRam first runs, then keeps the total RAM in MiB for every
     * later call.
     */
    private static float cachedTotalRam = -1.0f;
    private static final String logTag = "GLF";

    /**
     * Surface settings keep these defaults (24-bit color, 24-bit depth, no stencil, no
     * multisampling) until setViewSettings overwrites all five together.
     */
    public static int colorBits = 24;
    public static int depthBits = 24;
    public static int stencilBits = 0;
    public static int multisampleCount = 0;
    public static int multisampleBuffers = 0;
    public static boolean zeusDevice = false;
    public static boolean slideEnabled = false;

    /**
     * Each native method below is implemented in the loaded native library; calling one before
     * that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void init();

    public static native int getGameLanguage();

    public static native void destroy();

    public static native void OnIGPClosed();

    public static native void OnGLLiveClosed();

    public static native void OnKeyboardClosed();

    public static native void resize(int width, int height);

    public static native void step();

    public static native int MyIsPause();

    public static native void onPause();

    public static native void onResume();

    public static native void stateChanged(boolean active);

    public static native void orientationChanged(int currOrientation);

    public static native int getNumExtraContext();

    public static native void setNumExtraContext(int contexts);

    public static native void touchEvent(int type, int PosX, int posY, int fingerId);

    public static native void OnKeyDown(int keyCode);

    public static native void OnKeyUp(int keyCode);

    public static native void InitViewSettings();

    public static native void initGL();

    public static native void nativeSetPowerAConnected(boolean connected);

    public static native void nativeSetPowerARightJoystick(float cursorX, float cursorY);

    public static native void nativeSetXperiaPlay(boolean state);

    // Checks if the slide is changed.
    public static native boolean nativeIsSlideChanged(boolean currentSlideState);

    public static native void setPaths(String externalPath, String filesPath, String cachesPath);

    public static native void accelerometerEvent(float x, float y, float z);

    public static boolean isZEUSDevice() {
        return zeusDevice;
    }

    public static boolean isSlideEnabled() {
        return slideEnabled;
    }

    /**
     * Stores all five values in one call, so a caller must pass every field even when changing
     * only one.
     */
    public static void setViewSettings(int colorBits, int depthBits, int stencilBits, int multisampleCount, int multisampleBuffers) {
        Log.d(logTag, "GL2JNILib::setViewSettings");
        GL2JNILib.colorBits = colorBits;
        GL2JNILib.depthBits = depthBits;
        GL2JNILib.stencilBits = stencilBits;
        GL2JNILib.multisampleCount = multisampleCount;
        GL2JNILib.multisampleBuffers = multisampleBuffers;
    }

    public static void setResourcePath(String path) {
        Log.d(logTag, "GL2JNILib::setResourcePath");
        resourcePath = path;
    }

    /**
     * Forwards to the activity instance, which must already exist or this throws
     * NullPointerException.
     */
    public static void enableAccelerometer(boolean enable, float interval) {
        Log.d(logTag, "GL2JNILib::enableAccelerometer");
        GL2JNIActivity.instance.enableAccelerometer(enable, interval);
    }

    /**
     * Makes the given context current on the calling thread; returns whether that succeeded.
     */
    public static boolean setCurrentContext(int contextID) {
        Log.d(logTag, "GL2JNILib::setCurrentContext");
        return GL2JNIActivity.view.setCurrentContext(contextID);
    }

    public static void createView() {
        Log.d(logTag, "GL2JNILib::createView");
        GL2JNIActivity.instance.createView();
    }

    /**
     * mkdirs creates any missing parent directories and its boolean result is ignored, so a
     * directory that already exists, or one that cannot be created, gives no error here.
     */
    private static void ensurePathExists(String path) {
        Log.d(logTag, "GL2JNILib::ensurePathExists");
        try {
            File pathFile = new File(path);
            pathFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The directories are created before setPaths so that the native side receives paths that
     * already exist where mkdirs succeeded.
     */
    public static void setupPaths() {
        Log.d(logTag, "GL2JNILib::setupPaths");
        // The return value is ignored; the external path comes from getSDFolder() on the next
        // line instead.
        Environment.getExternalStorageDirectory();
        String externalPath = GL2JNIActivity.instance.getSDFolder();
        String filesPath = GL2JNIActivity.instance.getFilesDir().getAbsolutePath();
        String cachesPath = GL2JNIActivity.instance.getCacheDir().getAbsolutePath();

        ensurePathExists(externalPath);
        ensurePathExists(filesPath);
        ensurePathExists(cachesPath);

        setPaths(externalPath, filesPath, cachesPath);
    }

    /**
     * Returns null when no resource matches the path, or on IOException.
     */
    public static byte[] getResource(String path) {
        Log.d(logTag, "GL2JNILib::getResource");
        byte[] res = null;
        DataInputStream dis = null;
        try {
            // A leading dot is dropped so a relative-looking path becomes absolute for
            // getResourceAsStream, e.g. "./data/a.bin" becomes "/data/a.bin" and is looked up from
            // the classpath root.
            if (path.startsWith("."))
                path = path.substring(1);
            InputStream stream = GL2JNILib.class.getResourceAsStream(path);
            if (stream == null)
                return null;
            dis = new DataInputStream(stream);
            System.out.print("getResource " + path + ": " + dis.available() + " bytes");
            // The buffer is sized by available(), so the whole resource is expected to be readable
            // at once. Returns null for a missing resource or on IOException.
            res = new byte[dis.available()];
            dis.readFully(res);
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
            res = null;
            try {
                if (dis != null)
                    dis.close();
            } catch (IOException closeError) {
            }
        }
        return res;
    }

    /**
     * Returns -1 when the file cannot be opened or read.
     */
    public static float JGetCurrentCPUSpeed() {
        File CPUSpeedFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        float res = -1;
        try {
            FileReader frCPUSpeed = new FileReader(CPUSpeedFile);
            LineNumberReader lnrCPUSpeed = new LineNumberReader(frCPUSpeed);

            String strCPUSpeed;

            strCPUSpeed = lnrCPUSpeed.readLine();
            // The sysfs value is in kHz, so dividing by 1000 gives MHz, e.g. "1512000" becomes
            // 1512.0.
            res = Float.valueOf(strCPUSpeed.trim()) / 1000;

            lnrCPUSpeed.close();
            frCPUSpeed.close();
        } catch (IOException ex) {
        }

        return res;
    }

    /**
     * Same parsing as JGetCurrentCPUSpeed, but reads the core's maximum rather than current
     * frequency.
     */
    public static float JGetMaxCPUSpeed() {
        File CPUSpeedFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        float res = -1;
        try {
            FileReader frCPUSpeed = new FileReader(CPUSpeedFile);
            LineNumberReader lnrCPUSpeed = new LineNumberReader(frCPUSpeed);

            String strCPUSpeed;

            strCPUSpeed = lnrCPUSpeed.readLine();
            res = Float.valueOf(strCPUSpeed.trim()) / 1000;

            lnrCPUSpeed.close();
            frCPUSpeed.close();
        } catch (IOException ex) {
        }
        return res;
    }

    /**
     * Because the sentinel is -1, a 0 from a failed /proc/meminfo read is also cached and never
     * retried.
     */
    public static float JGetMaxAvailableRam() {
        if (cachedTotalRam == -1)
            cachedTotalRam = GetRamInfo()[0];
        return cachedTotalRam;
    }

    /**
     * Asks ActivityManager instead of /proc/meminfo, so it reflects memory the system reports as
     * available, not only MemFree.
     */
    public static float JGetFreeRam() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) GL2JNIActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1048576 gives MiB, e.g. 536870912 bytes gives
        // 512.0.
        return mi.availMem / 1048576.0f;
    }

    /**
     * Opening each online file only proves it exists; its content is never read, so a core listed
     * as offline still counts.
     */
    public static int JGetNumberOfCores() {
        int res = 1;

        try {
            // Probes cpu1..cpu3; stops at the first core that is not present
            for (int i = 1; i < 4; i++) {
                FileReader frCPUCores = new FileReader(new File("/sys/devices/system/cpu/cpu" + i + "/online"));
                frCPUCores.close();
                res++;
            }
        } catch (IOException e) {
        }
        return res;
    }

    public static int JGetFreeDiskSpace() {
        return GL2JNIActivity.instance.getFreeDiskSpace();
    }

    public static String GetManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String GetDeviceName() {
        return Build.MODEL;
    }

    public static String GetDeviceFirmware() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Index 0 is MemTotal and index 1 is MemFree, both in MiB; a field not found, or an
     * IOException, leaves its slot at 0.
     */
    public static float[] GetRamInfo() {
        float[] res = new float[2];

        try {
            FileReader frRamInfo = new FileReader(new File("/proc/meminfo"));
            LineNumberReader lnrRamInfo = new LineNumberReader(frRamInfo);

            String strRamInfo;
            while ((strRamInfo = lnrRamInfo.readLine()) != null) {
                if (strRamInfo.indexOf("MemTotal: ") == 0) {
                    int k = strRamInfo.indexOf("kB");
                    // Takes the text between the colon and the space before "kB", e.g. "MemTotal:
                    // 2048000 kB" gives "2048000", which becomes 2000.0 MiB after dividing by
                    // 1024.
                    String number = strRamInfo.substring(strRamInfo.indexOf(":") + 1, k - 1);
                    number = number.trim();
                    res[0] = Float.valueOf(number) / 1024;
                }
                if (strRamInfo.indexOf("MemFree: ") == 0) {
                    int k = strRamInfo.indexOf("kB");
                    String number = strRamInfo.substring(strRamInfo.indexOf(":") + 1, k - 1);
                    number = number.trim();
                    res[1] = Float.valueOf(number) / 1024;
                }
            }

            lnrRamInfo.close();
            frRamInfo.close();
        } catch (IOException ex) {
        }

        return res;
    }

    public static int GetWindowHeight() {
        return GL2JNIActivity.instance.getScreenHeight();
    }

    public static int GetWindowWidth() {
        return GL2JNIActivity.instance.getScreenWidth();
    }

    /**
     * Returns the Wi-Fi MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", or
     * null when it is empty or any exception occurs.
     */
    public static String getMac() {
        try {
            WifiManager wifii = (WifiManager) GL2JNIActivity.instance.getApplication().getSystemService(Context.WIFI_SERVICE);
            if (wifii != null && wifii.getConnectionInfo() != null) {
                final WifiInfo info = wifii.getConnectionInfo();
                String guid = info.getMacAddress();
                if (guid != null && guid.length() > 0) {
                    return guid.replaceAll(":", "");
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Any exception, such as one raised when the needed permission is missing, yields null, and so
     * does an empty ID.
     */
    public static String getIMEI() {
        try {
            String guid2 = ((TelephonyManager) GL2JNIActivity.instance.getApplication().getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            if (guid2 != null && guid2.length() > 0) {
                return guid2;
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Unlike its sibling getters, this has no try block, so an exception from the content resolver
     * reaches the caller.
     */
    public static String getAndroidID() {
        String guid3 = Settings.Secure.getString(GL2JNIActivity.instance.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (guid3 != null && guid3.length() > 0) {
            return guid3;
        }

        return null;
    }

    /**
     * Reads the "ro.serialno" system property through reflection; the class object is passed as
     * the receiver because get is static, so invoke ignores it.
     */
    public static String getSerialNo() {
        String guid4 = null;
        try {
            Class<?> cSystemProperties = Class.forName("android.os.SystemProperties");
            Method mGet = cSystemProperties.getMethod("get", String.class);
            guid4 = (String) mGet.invoke(cSystemProperties, "ro.serialno");
            if (guid4 != null && guid4.length() > 0 && !"unknown".equals(guid4)) {
                return guid4;
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Build.SERIAL is only read on API level 9 and above; older levels and the value "unknown"
     * both give null.
     */
    public static String getSerial() {
        String guid44 = null;
        if (android.os.Build.VERSION.SDK_INT >= 9)
            guid44 = android.os.Build.SERIAL;
        if ("unknown".equals(guid44))
            guid44 = null;

        return guid44;
    }

    /**
     * Tries each source in a fixed order (IMEI, Build.SERIAL, ro.serialno, ANDROID_ID, colon-free
     * MAC) and returns the first non-null one, or null if all fail.
     */
    public static String sGetUDID2() {
        String guid = getIMEI();
        if (guid == null) {
            guid = getSerial();
            if (guid == null) {
                guid = getSerialNo();
                if (guid == null) {
                    guid = getAndroidID();
                    if (guid == null) {
                        guid = getMac();
                    }
                }
            }
        }

        return guid;
    }

    /**
     * With zeusEncrypt, the ID's bytes in the platform default charset are Base64-encoded;
     * Base64.DEFAULT adds a trailing newline to the result.
     */
    public static String sGetUDID(boolean zeusEncrypt) {
        String udid = sGetUDID2();
        if (zeusEncrypt) {
            String b64 = Base64.encodeToString(udid.getBytes(), Base64.DEFAULT);
            return b64;
        }

        return udid;
    }

    /**
     * Unlike getMac, this keeps the colons and returns the fixed string "DE:AD:00:BE:EF:00" when
     * Wi-Fi info is unavailable, the MAC is empty, or an exception occurs.
     */
    public static String sGetMAC(boolean zeusEncrypt) {
        String macStr = "";

        try {
            WifiManager wifii = (WifiManager) GL2JNIActivity.instance.getApplication().getSystemService(Context.WIFI_SERVICE);
            if (wifii != null && wifii.getConnectionInfo() != null) {
                final WifiInfo info = wifii.getConnectionInfo();
                // If this second getConnectionInfo call returns null, macStr stays empty and an
                // empty string is returned.
                if (info != null) {
                    String guid = info.getMacAddress();

                    if (guid != null && guid.length() > 0) {
                        macStr = guid;
                        if (zeusEncrypt) {
                            try {
                                MessageDigest m;

                                m = MessageDigest.getInstance("MD5");
                                m.update(macStr.getBytes(), 0, macStr.getBytes().length);
                                // BigInteger.toString(16) drops leading zeros, so a digest whose
                                // first hex digit is 0 gives fewer than 32 characters.
                                BigInteger i = new BigInteger(1, m.digest());
                                macStr = i.toString(16);
                            } catch (NoSuchAlgorithmException e) {
                                macStr = "";
                                e.printStackTrace();
                            }
                        }
                    } else {
                        macStr = "DE:AD:00:BE:EF:00";
                    }
                }
            } else {
                macStr = "DE:AD:00:BE:EF:00";
            }
        } catch (Exception ex) {
            macStr = "DE:AD:00:BE:EF:00";
        }
        return macStr;
    }

    /**
     * Returns the default locale's language code, except that Portuguese in Portugal and Chinese
     * in Taiwan both map to "en"; e.g. Portuguese with country "bra" still returns "pt".
     */
    public static String sGetPhoneLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getISO3Country().toLowerCase();
        Log.d(logTag, "devuser Get Phone Lang " + lang);
        Log.d(logTag, "devuser Get Phone country " + country);

        String return_lang = lang;
        if (lang.equals("pt") && country.equals("prt")) {
            return_lang = "en";
        }
        if (lang.equals("zh") && country.equals("twn")) {
            return_lang = "en";
        }

        return return_lang;
    }
}
