/*
 * Holds an expiry month field to values 01 through 12 as the user types, padding a single digit
 * from 2 to 9 and clearing anything out of range.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

import android.text.Editable;
import android.text.TextWatcher;

final class ExpiryDateWatcher implements TextWatcher {

    private AModelActivity activity;

    ExpiryDateWatcher(AModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            // Expects digit-only text; any other character makes parseInt throw.
            int value = Integer.parseInt(s.toString());
            // a single digit above 1 can only be a month, so pad it
            if (value > 1 && s.length() == 1)
                s.replace(0, 1, "0" + s);
            // Clears "13" or "00" but keeps a lone "0" so a second digit can follow; "5" becomes
            // "05" and passes.
            if ((value <= 0 || value > 12) && (value != 0 || s.length() != 1))
                s.clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
