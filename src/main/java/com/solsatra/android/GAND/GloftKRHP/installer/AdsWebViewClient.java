package com.solsatra.android.GAND.GloftKRHP.installer;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ads view on the download screen loads hidden; it is shown once its page has loaded, and a
 * page that fails to load keeps it hidden.
 */
final class AdsWebViewClient extends WebViewClient
{
	private GameInstaller installer;
	/**
	 * Never cleared, so after one error, later pages loaded through this client leave the view
	 * hidden too.
	 */
	private boolean failed;

	AdsWebViewClient(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		failed = true;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// onPageFinished also follows a failed load, hence the check.
		if (!failed)
			view.setVisibility(View.VISIBLE);
	}
}
