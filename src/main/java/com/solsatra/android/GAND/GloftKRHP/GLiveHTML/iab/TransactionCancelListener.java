/*
 * When the transaction-failed dialog shown by ShowTransactionFailedRunnable is cancelled, sends
 * the same result bundle as the exit buttons in BillingButtonListener, using InAppBilling's item
 * id for both keys 38 and 39, to a static handler looked up by reflection.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;
import android.os.Bundle;

final class TransactionCancelListener implements DialogInterface.OnCancelListener {
	private ShowTransactionFailedRunnable parent;

	TransactionCancelListener(ShowTransactionFailedRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		final Bundle in = new Bundle();
		in.putInt(InAppBilling.getString(0, 34), 2);

		// Each field becomes default-charset bytes, or a null array when it is absent.
		in.putByteArray(InAppBilling.getString(0, 38),
				InAppBilling.itemId != null ? InAppBilling.itemId.getBytes()
						: null);

		// Key 39 repeats itemId here, unlike the helper listeners, which put requestId in it.
		in.putByteArray(InAppBilling.getString(0, 39),
				InAppBilling.itemId != null ? InAppBilling.itemId.getBytes()
						: null);

		in.putByteArray(InAppBilling.getString(0, 42),
				InAppBilling.extraInfo != null ? InAppBilling.extraInfo.getBytes()
						: null);

		in.putByteArray(InAppBilling.getString(0, 40),
				InAppBilling.extraData != null ? InAppBilling.extraData.getBytes()
						: null);

		// Keys 36 and 35 get 1, and key 34 gets 2 above, the same flags as on the exit path.
		in.putInt(InAppBilling.getString(0, 36), 1);
		in.putInt(InAppBilling.getString(0, 35), 1);

		// hand the result bundle to the handler class looked up by name
		try {
			// Any reflection or handler error is ignored, so the cancel finishes without reporting
			// it.
			Class.forName(InAppBilling.getString(5, 103))
					.getMethod(InAppBilling.getString(0, 113), Bundle.class)
					.invoke(null, in);
		} catch (Exception e) {
		}
	}
}
