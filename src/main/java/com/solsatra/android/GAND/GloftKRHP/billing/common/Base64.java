package com.solsatra.android.GAND.GloftKRHP.billing.common;

/** Base64 (standard alphabet, no line breaks); decode throws IllegalArgumentException on bad input. */
public final class Base64 {

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        // getBytes uses the default charset, which is fine for Base64 text because it is plain
        // ASCII.
        return decode(data.getBytes());
    }

    public static String encode(byte[] data) {
        // One line with padding: 3 bytes give 4 characters, 4 bytes give 8 ending in "==".
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
