/*
 * Answers a dialog click by building a result Bundle and passing it, through reflection, to a
 * static method that takes one Bundle and is found by looked-up class and method names. The item
 * id comes from the owning DialogRunnable. The purchase id, extra and data strings come from
 * static fields of GLOFTHelper and InAppBilling.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.reflect.Method;

final class PendingClickListener implements DialogInterface.OnClickListener
{
    private DialogRunnable owner;

    PendingClickListener(DialogRunnable owner)
    {
        this.owner = owner;
    }

    /**
     * The success-pending dialog reports the purchase as pending (result code 3) until the server confirms it.
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        Bundle bundle = new Bundle();

        bundle.putInt(InAppBilling.lookupString(0, 34), 2);
        // A null string is stored as a null byte array rather than skipped, so every key is always
        // present; getBytes uses the platform default charset.
        bundle.putByteArray(InAppBilling.lookupString(0, 38), (owner.itemId != null ? owner.itemId.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 39), (GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));
        bundle.putInt(InAppBilling.lookupString(0, 36), 1);
        bundle.putInt(InAppBilling.lookupString(0, 35), 3);

        // Any failure to find or call the callback is swallowed, so the click then has no effect.
        try
        {
            Class callbackClass = Class.forName(InAppBilling.lookupString(5, 103));
            Method callbackMethod = callbackClass.getMethod(InAppBilling.lookupString(0, 113),
                    new Class[] { Bundle.class });
            // The null target means the looked-up method must be static.
            callbackMethod.invoke(null, new Object[] { bundle });
        }
        catch (Exception error)
        {
        }
    }
}
