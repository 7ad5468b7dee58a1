package com.solsatra.android.GAND.GloftKRHP;

import com.solsatra.glf.GL2JNILib;

/**
 * Shuts the engine down on the UI thread when the game exits.
 */
final class ExitTask implements Runnable
{
	private GameActivity activity;

	ExitTask(GameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Only the native engine is shut down; the activity is not finished here.
		GL2JNILib.destroy();
	}
}
