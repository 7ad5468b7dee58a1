package com.solsatra.android.GAND.GloftKRHP.billing.common;

import android.content.Context;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

/** The payment type the user last paid with, kept in the preferences; -1 when there is none. */
public class LManager {

    private static final String PREFS_NAME = "LManagerPrefs";
    private static final String KEY_PAYMENT_TYPE = "UserPaymentType";

    public static int GetUserPaymentType() {
        Context context = SUtils.getContext();
        // With no context yet, this returns -1, the same as nothing saved.
        if (context == null)
            return -1;
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_PAYMENT_TYPE, -1);
    }

    public static void SaveUserPaymentType(int type) {
        Context context = SUtils.getContext();
        // Without a context the type is not saved.
        if (context != null)
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_PAYMENT_TYPE, type).commit();
    }

    /** A new card replaces the saved payment type until a purchase saves one again. */
    public static void AddNewCreditCard() {
        // -1 is the "none" value that GetUserPaymentType returns.
        SaveUserPaymentType(-1);
    }
}
