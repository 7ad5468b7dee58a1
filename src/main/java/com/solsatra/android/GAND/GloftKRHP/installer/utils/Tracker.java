package com.solsatra.android.GAND.GloftKRHP.installer.utils;

/**
 * Reports the installer's steps to the tracking server (through Tracking): its start, and the
 * start and end of a data download, with the Wi-Fi mode and whether the carrier's network is used.
 */
public final class Tracker
{
	/** atStart: true when the installer shows its logo, false when it asks for Wi-Fi. */
	public static void launchInstallerTracker(int wifiMode, boolean atStart)
	{
		// The values go into the query without encoding. This works only because ints and booleans
		// print as plain characters, e.g. wifi_mode=2&at_start=true.
		Tracking.send("installer_launch", "wifi_mode=" + wifiMode + "&at_start=" + atStart);
	}

	public static void downloadStartTracker(int wifiMode, boolean viaCarrier)
	{
		Tracking.send("download_start", "wifi_mode=" + wifiMode + "&carrier=" + viaCarrier);
	}

	public static void downloadFinishTracker(int wifiMode, boolean viaCarrier)
	{
		Tracking.send("download_finish", "wifi_mode=" + wifiMode + "&carrier=" + viaCarrier);
	}
}
