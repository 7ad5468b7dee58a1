package com.solsatra.android.GAND.GloftKRHP.installer;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the download progress text ("{SIZE} of {TOTAL_SIZE}" already filled in) under the progress
 * bar. Does nothing while another screen, such as the cancel question, is up.
 */
final class ProgressTextTask implements Runnable
{
	private GameInstaller installer;
	private String text;

	ProgressTextTask(GameInstaller installer, String text)
	{
		this.installer = installer;
		this.text = text;
	}

	@Override
	public final void run()
	{
		TextView tv = (TextView) installer.findViewById(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_progress_text);
		// Null while another layout is shown, so the text is dropped rather than kept for later.
		if (tv == null)
			return;
		tv.setText(text);
		// Made visible on every call, so a hidden label appears with its first text.
		tv.setVisibility(View.VISIBLE);
	}
}
