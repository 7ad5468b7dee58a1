package com.solsatra.android.GAND.GloftKRHP.installer;

import android.widget.ProgressBar;

/**
 * Moves the linear progress bar: while verifying (state 20) to the index of the file checked,
 * while downloading to the kilobytes present, those already installed included. Does nothing
 * while another screen, such as the cancel question, is up.
 */
final class ProgressBarTask implements Runnable
{
	private GameInstaller installer;

	ProgressBarTask(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void run()
	{
		ProgressBar bar = (ProgressBar) installer.findViewById(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_linear_progress_bar);
		if (bar == null)
			return;
		// Downloading example: presentSize 2,097,152 bytes gives 2048 KB, and with progress 300
		// the bar shows 2348.
		if (installer.state == 20)
			bar.setProgress((int) installer.progress);
		else
			bar.setProgress((int) (installer.presentSize / 1024 + installer.progress));
	}
}
