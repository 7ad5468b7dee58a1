/*
 * Builds a CustomizeDialog on the context from SUtils, attaches a BillingCancelListener that holds
 * this runnable, and shows it. Any exception during building or showing is swallowed, so no dialog
 * appears and nothing is reported.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;

final class ShowCustomDialogRunnable implements Runnable {
	private String title;
	private InAppBillingActivity activity;

	ShowCustomDialogRunnable(InAppBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final CustomizeDialog p = new CustomizeDialog(SUtils.getContext(), 1);
			p.setOnCancelListener(new BillingCancelListener(this));

			p.show();
		} catch (Exception e) {
		}

	}
}
