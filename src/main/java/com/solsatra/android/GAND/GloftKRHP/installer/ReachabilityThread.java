package com.solsatra.android.GAND.GloftKRHP.installer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks for the headers of a URL and records in GameInstaller.isReached whether its server
 * answered at all.
 */
final class ReachabilityThread extends Thread
{
	private GameInstaller installer;
	private String url;

	ReachabilityThread(GameInstaller installer, String url)
	{
		this.installer = installer;
		this.url = url;
	}

	@Override
	public final void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			// Any status counts, even 404 or 500. getResponseCode gives -1 for an answer that is
			// not valid HTTP, and that counts as not reached.
			GameInstaller.isReached = connection.getResponseCode() > 0;
			connection.disconnect();
		}
		catch (Exception e)
		{
			GameInstaller.isReached = false;
		}
	}
}
