package com.solsatra.android.GAND.GloftKRHP.installer;

import android.widget.Toast;

/**
 * Shows a message as a long toast. The callers pass null as the last argument; it carries
 * nothing.
 */
final class ToastTask implements Runnable
{
	private GameInstaller installer;
	private String message;

	ToastTask(GameInstaller installer, String message, Object unused)
	{
		this.installer = installer;
		this.message = message;
	}

	@Override
	public final void run()
	{
		// Toast.makeText needs a thread with a Looper, so this task is meant to run on the UI
		// thread.
		Toast.makeText(installer, message, Toast.LENGTH_LONG).show();
	}
}
