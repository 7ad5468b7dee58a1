/*
 * Reports a pending purchase when its dialog button is clicked. It hands a Bundle to a static
 * callback found by reflection. The item id comes from the owning DialogRunnable, the purchase id
 * from GLOFTHelper.purchaseId, and extra and data from InAppBilling. Each null string becomes a
 * null byte array. Neither the dialog nor whichButton is read, so every button wired to this
 * listener reports the same result.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.reflect.Method;

final class PurchasePendingClickListener implements DialogInterface.OnClickListener
{
    private DialogRunnable owner;

    PurchasePendingClickListener(DialogRunnable owner)
    {
        this.owner = owner;
    }

    /**
     * OK of the purchase-pending dialog: this works like NotBoughtClickListener, but it sends
     * owner.itemId and result code 3 (pending).
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        Bundle bundle = new Bundle();

        bundle.putInt(InAppBilling.lookupString(0, 34), 2);
        // The item id is the copy held by the owning DialogRunnable, not the current
        // GLOFTHelper.GetItemId().
        bundle.putByteArray(InAppBilling.lookupString(0, 38), (owner.itemId != null ? owner.itemId.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 39), (GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));
        // This int is 1 here, as in the not-bought and cancel reports; only the result code under
        // key 35 differs.
        bundle.putInt(InAppBilling.lookupString(0, 36), 1);
        bundle.putInt(InAppBilling.lookupString(0, 35), 3);

        // A reflection failure is swallowed, so the callback may never learn of the pending purchase.
        try
        {
            // invoke with a null target means the looked-up method must be static and take a
            // single Bundle.
            Class callbackClass = Class.forName(InAppBilling.lookupString(5, 103));
            Method callbackMethod = callbackClass.getMethod(InAppBilling.lookupString(0, 113),
                    new Class[] { Bundle.class });
            callbackMethod.invoke(null, new Object[] { bundle });
        }
        catch (Exception error)
        {
        }
    }
}
