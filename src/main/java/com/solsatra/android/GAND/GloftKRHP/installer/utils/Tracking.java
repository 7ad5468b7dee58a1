package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports launch events to the tracking server, each on a thread of its own; a report that fails
 * is dropped. init() names the network operator once for all later reports.
 */
public final class Tracking
{
	private static final String TRACKING_URL = "http://tracking.example/KRHP/track";
	private static String operator = "";

	public static void init(TelephonyManager telephony)
	{
		try
		{
			// Any exception keeps the previous name, so reports still go out, with an empty
			// operator until a call succeeds.
			operator = telephony.getNetworkOperatorName();
		}
		catch (Exception e)
		{
		}
	}

	/** stage 1: the installer starts downloading; 2: the installer hands over to the game. */
	public static void onLaunchGame(int stage)
	{
		send("launch_game", "stage=" + stage);
	}

	/** The game itself has started. */
	public static void onLaunchGame()
	{
		onLaunchGame(3);
	}

	static void send(String event, String params)
	{
		final String url;
		try
		{
			// Only the operator name is URL-encoded, so event and params must already be valid
			// query text. If building the address fails, the report is dropped without a thread.
			url = TRACKING_URL + "?event=" + event + "&" + params + "&product=1494&version=1.1.2&operator="
					+ URLEncoder.encode(operator == null ? "" : operator, "UTF-8");
		}
		catch (Exception e)
		{
			return;
		}
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Runs off the caller's thread so the caller never waits on the network.
					// Asking for the response code is what makes the request go out.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// 10 s for the connection and 10 s for the reply, so a silent server ends this
					// thread after about 20 s.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.getResponseCode();
					connection.disconnect();
				}
				catch (Exception e)
				{
				}
			}
		}.start();
	}
}
