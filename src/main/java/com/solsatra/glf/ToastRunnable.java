package com.solsatra.glf;

import android.widget.Toast;

/**
 * Shows the engine's toast on the UI thread.
 */
final class ToastRunnable implements Runnable {
	private final String message;

	ToastRunnable(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		// Reads GL2JNIActivity.instance, so that field must be set when this runs on the UI
		// thread.
		Toast.makeText(GL2JNIActivity.instance, message, Toast.LENGTH_LONG).show();
	}
}
