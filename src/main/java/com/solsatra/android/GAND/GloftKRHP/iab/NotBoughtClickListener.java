package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.reflect.Method;

final class NotBoughtClickListener implements DialogInterface.OnClickListener
{
    private DialogRunnable owner;

    NotBoughtClickListener(DialogRunnable owner)
    {
        this.owner = owner;
    }

    /**
     * OK of the network-error dialog and Cancel of the confirmation dialogs: this reports the item
     * as not bought to the callback class, with the purchase id as the second id and a result
     * code of 1.
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // Whichever button is pressed, the same report is sent, because whichButton is never read.
        Bundle bundle = new Bundle();

        // The item id comes from GLOFTHelper.GetItemId(), while the pending listeners take
        // owner.itemId instead.
        bundle.putInt(InAppBilling.lookupString(0, 34), 2);
        // A null id is sent as a null byte array rather than being skipped.
        bundle.putByteArray(InAppBilling.lookupString(0, 38), (GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 39), (GLOFTHelper.purchaseId != null ? GLOFTHelper.purchaseId.getBytes() : null));

        // getBytes() encodes with the platform default charset, so the receiver must decode with
        // the same one.
        bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));

        bundle.putInt(InAppBilling.lookupString(0, 36), 1);
        bundle.putInt(InAppBilling.lookupString(0, 35), 1);

        // The callback class and method are found by reflection and the static method is invoked
        // with the bundle. Any failure is silently ignored.
        try
        {
            // getMethod needs a public method taking exactly one Bundle, and invoking with a null
            // target only works if that method is static.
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
