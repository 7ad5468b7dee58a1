package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

/**
 * Starts the purchase of the current item again, off the UI thread.
 */
final class ResetHelperTask implements Runnable {
	private StartResetClickListener listener;

	ResetHelperTask(StartResetClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// retry posts to the UI thread itself, so this can run on any thread.
		this.listener.helper.retry();
	}
}
