package com.solsatra.glf;

import android.app.AlertDialog;

/**
 * Shows the engine's alert on the UI thread; the close button only closes it.
 */
final class AlertRunnable implements Runnable {
	private final String message;
	private final String title;
	private final String closeText;

	AlertRunnable(String message, String title, String closeText) {
		this.message = message;
		this.title = title;
		this.closeText = closeText;
	}

	@Override
	public void run() {
		// Must run on the UI thread while GL2JNIActivity.instance is set. A null button listener
		// just dismisses the dialog.
		new AlertDialog.Builder(GL2JNIActivity.instance).setTitle(title).setMessage(message)
				.setPositiveButton(closeText, null).show();
	}
}
