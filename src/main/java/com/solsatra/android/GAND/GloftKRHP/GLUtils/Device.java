package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;

import java.net.URLEncoder;

/**
 * Device identity (telephony ids, operator names, user agent) and the billing server info. The
 * static getters take the context from SUtils when called, as several callers never create a
 * Device.
 */
public class Device {

    public static WebView webView;
    public static String userAgent;
    /** The billing server info, set by the billing code once it has it. */
    public static AServerInfo serverInfo;

    private static Context context;

    public Device() {
        // The context may still be null here; the constructor below then keeps the one stored
        // earlier.
        this(SUtils.getContext());
    }

    public Device(Context ctx) {
        // A null context leaves the previously stored one in place.
        if (ctx != null)
            context = ctx;
        // The agent is fetched once, on the UI thread. Until that has run, getUserAgent() returns
        // null.
        if (userAgent == null)
            SUtils.runOnUiThread(new UserAgentFetcher());
    }

    private static TelephonyManager getTelephony() {
        // SUtils's context wins over the stored one. With neither set the call throws, and the
        // getters catch that and return null.
        Context ctx = SUtils.getContext() != null ? SUtils.getContext() : context;
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI() {
        try {
            return getTelephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The numeric device id, "0" when there is none. */
    public static String getDeviceId() {
        String id = getIMEI();
        // A null or non-numeric id becomes "0", so every such device shares one id.
        if (id == null || !id.matches("[0-9]+"))
            return "0";
        return id;
    }

    public static String getSimOperatorName() {
        try {
            return getTelephony().getSimOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNetworkOperatorName() {
        try {
            return getTelephony().getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static byte[] getKeyBytes() {
        // The id is digits only, so the platform charset gives the same bytes as ASCII.
        return getDeviceId().getBytes();
    }

    public static String ValidateStringforURL(String value) {
        // Both null and an encoding failure give "".
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public AServerInfo getServerInfo() {
        return serverInfo;
    }
}
