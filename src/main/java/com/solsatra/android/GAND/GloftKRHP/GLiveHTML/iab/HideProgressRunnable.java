/*
 * Hides the activity's progress view with GONE, which also frees its layout space, for use as a
 * Runnable posted to the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.view.View;

final class HideProgressRunnable implements Runnable {
	private InAppBillingActivity activity;

	HideProgressRunnable(InAppBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressView.setVisibility(View.GONE);
	}

}
