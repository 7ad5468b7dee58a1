package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.reflect.Method;

final class NoOfferCancelListener implements DialogInterface.OnCancelListener
{
    private DialogLauncherTask owner;

    NoOfferCancelListener(DialogLauncherTask owner)
    {
        this.owner = owner;
    }

    /**
     * Cancel of the failure dialog shown when the chooser has no payment method to offer: the
     * current item id is sent under both the item id key and the purchase id key, with result code 1.
     */
    public final void onCancel(DialogInterface dialog)
    {
        // GetItemId is read at each use, so each key gets the item id as it is at that moment.
        Bundle bundle = new Bundle();

        bundle.putInt(InAppBilling.lookupString(0, 34), 2);

        bundle.putByteArray(InAppBilling.lookupString(0, 38), (GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null));
        // Key 39 takes the item id here, where the other failure bundles use purchaseId.
        bundle.putByteArray(InAppBilling.lookupString(0, 39), (GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 42), (InAppBilling.resultExtra != null ? InAppBilling.resultExtra.getBytes() : null));
        bundle.putByteArray(InAppBilling.lookupString(0, 40), (InAppBilling.resultData != null ? InAppBilling.resultData.getBytes() : null));
        // Both trailing ints are 1, as in the other not-bought bundles.
        bundle.putInt(InAppBilling.lookupString(0, 36), 1);
        bundle.putInt(InAppBilling.lookupString(0, 35), 1);

        try
        {
            // Reflection or invocation errors are ignored, so the cancel always completes.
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
