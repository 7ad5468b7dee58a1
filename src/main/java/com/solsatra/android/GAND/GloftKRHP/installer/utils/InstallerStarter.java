package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import com.solsatra.android.GAND.GloftKRHP.installer.GameInstaller;

/**
 * Start hook the installer calls from onCreate. The installer starts its own worker thread in
 * onStart, so there is nothing to prepare here.
 */
public final class InstallerStarter
{
	public InstallerStarter()
	{
	}

	/**
	 * Left empty on purpose, so calling it any number of times has no effect.
	 */
	public void init(GameInstaller installer)
	{
	}
}
