package com.solsatra.android.GAND.GloftKRHP.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the installer's airplane-mode flag in step with the system setting.
 */
final class AirplaneModeReceiver extends BroadcastReceiver
{
	private GameInstaller installer;

	AirplaneModeReceiver(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The setting is read afresh rather than from the intent, so every broadcast just re-syncs
		// the flag.
		installer.airplaneMode = GameInstaller.isAirplaneModeOn(context);
	}
}
