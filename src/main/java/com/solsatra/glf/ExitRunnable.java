package com.solsatra.glf;

/**
 * Ends the game on the UI thread: the engine shuts down, then the activity finishes.
 */
final class ExitRunnable implements Runnable {
	private final GL2JNIActivity activity;

	ExitRunnable(GL2JNIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The engine shuts down before finish, while the activity still exists.
		GL2JNILib.destroy();
		activity.finish();
	}
}
