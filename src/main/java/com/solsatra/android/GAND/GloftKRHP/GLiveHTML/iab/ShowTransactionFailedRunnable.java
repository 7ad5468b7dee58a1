package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;

/**
 * After a refused card payment, offers the payment methods again in a CustomizeDialog of kind 1;
 * its cancel is reported by TransactionCancelListener. Any failure to show it is ignored.
 */
final class ShowTransactionFailedRunnable implements Runnable {
	private BillingButtonListener owner;

	ShowTransactionFailedRunnable(BillingButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// This must run on the UI thread, because it builds and shows a dialog.
			final CustomizeDialog p = new CustomizeDialog(SUtils.getContext(), 1);
			p.setOnCancelListener(new TransactionCancelListener(this));
			p.show();
		} catch (Exception e) {
		}
	}
}
