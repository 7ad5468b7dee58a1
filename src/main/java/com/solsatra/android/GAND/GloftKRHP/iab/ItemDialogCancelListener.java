/*
 * Reports a canceled purchase when the dialog built by CancelableDialogTask is canceled. It fills
 * a Bundle with the int 2, InAppBilling.itemId under both id keys, and the resultExtra and
 * resultData strings as byte arrays. It then hands the Bundle to a static callback found by
 * reflection.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.reflect.Method;

final class ItemDialogCancelListener implements DialogInterface.OnCancelListener
{
    private CancelableDialogTask owner;

    ItemDialogCancelListener(CancelableDialogTask owner)
    {
        this.owner = owner;
    }

    /**
     * Same as NoOfferCancelListener, except the id is taken from InAppBilling.itemId.
     */
    public final void onCancel(DialogInterface dialog)
    {
        Bundle bundle = new Bundle();

        // Each string field is stored as its bytes in the platform default charset, or as null
        // when the string is null.
        bundle.putInt(InAppBilling.lookupString(0, 34), 2);

        bundle.putByteArray(InAppBilling.lookupString(0, 38), (InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null));
        // Because itemId fills both id keys, a null itemId leaves both entries null.
        bundle.putByteArray(InAppBilling.lookupString(0, 39), (InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));
        bundle.putInt(InAppBilling.lookupString(0, 36), 1);
        bundle.putInt(InAppBilling.lookupString(0, 35), 1);

        try
        {
            // A missing class or method, or an exception thrown by the callback, is swallowed, so
            // the cancel is then reported to no one.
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
