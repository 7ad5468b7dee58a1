/*
 * Thread that, when run, stops the downloader held in GameInstaller's static field, and does
 * nothing if that field is null.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

final class DownloaderStopThread extends Thread
{
	private GameInstaller installer;
	DownloaderStopThread(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void run()
	{
		if(GameInstaller.m_pDownloader != null)
			GameInstaller.m_pDownloader.stopDownload();
	}
}
