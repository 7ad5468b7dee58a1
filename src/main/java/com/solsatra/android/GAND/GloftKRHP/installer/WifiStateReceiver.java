package com.solsatra.android.GAND.GloftKRHP.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * While the installer waits for Wi-Fi (state 7), a Wi-Fi connection resumes the download over
 * Wi-Fi. It acts once; registering it again re-enables it.
 */
final class WifiStateReceiver extends BroadcastReceiver
{
	private GameInstaller installer;

	WifiStateReceiver(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// info is null when the intent lacks the extra, and that case is skipped.
		if (installer.wifiReceiverEnabled && installer.state == 7 && info != null && info.isConnected())
		{
			// Cleared before setState, so a second connected broadcast cannot change the state
			// again.
			installer.wifiReceiverEnabled = false;
			installer.connectionType = 1;
			installer.setState(12);
		}
	}
}
