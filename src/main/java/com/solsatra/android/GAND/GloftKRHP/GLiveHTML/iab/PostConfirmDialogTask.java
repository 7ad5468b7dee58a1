package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;

/**
 * The dialog must be built on the UI thread, so this task only posts a ShowConfirmDialogRunnable to
 * the portal's activity.
 */
final class PostConfirmDialogTask implements Runnable {
	private StartConfirmClickListener owner;

	/**
	 * run is called off the UI thread. SUtils.getContext() must be an Activity or the cast fails.
	 */
	PostConfirmDialogTask(StartConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((Activity) SUtils.getContext()).runOnUiThread(new ShowConfirmDialogRunnable(this));
	}
}
