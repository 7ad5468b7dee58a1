package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Button of the network-error and confirmation dialogs (types 1, 2, 7) that ends the purchase:
 * reports "not bought".
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private DialogRunnable owner;

	ConfirmDialogListener(DialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is ignored: every button this listener is set on reports the same result. Null ids
		// or extras become null arrays.
		final Bundle in = new Bundle();
		in.putInt(InAppBilling.getString(0, 34), 2);
		in.putByteArray(InAppBilling.getString(0, 38),
				GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
		in.putByteArray(InAppBilling.getString(0, 39),
				GLOFTHelper.requestId != null ? GLOFTHelper.requestId.getBytes() : null);
		in.putByteArray(InAppBilling.getString(0, 42),
				InAppBilling.extraInfo != null ? InAppBilling.extraInfo
						.getBytes() : null);
		in.putByteArray(InAppBilling.getString(0, 40),
				InAppBilling.extraData != null ? InAppBilling.extraData
						.getBytes() : null);
		in.putInt(InAppBilling.getString(0, 36), 1);
		in.putInt(InAppBilling.getString(0, 35), 1);
		// hand the result bundle to the handler class looked up by name
		try {
			// Any lookup or call failure is swallowed, so the purchase then ends with nothing
			// reported.
			Class.forName(InAppBilling.getString(5, 103))
					.getMethod(InAppBilling.getString(0, 113), Bundle.class)
					.invoke(null, in);
		} catch (Exception e) {
		}
	}
}
