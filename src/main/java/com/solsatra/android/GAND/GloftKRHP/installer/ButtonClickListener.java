package com.solsatra.android.GAND.GloftKRHP.installer;

import android.view.View;

/**
 * Hands a click on any installer button to the installer, which acts on it for the screen shown.
 */
final class ButtonClickListener implements View.OnClickListener
{
	private GameInstaller installer;

	ButtonClickListener(GameInstaller installer)
	{
		this.installer = installer;
	}

	@Override
	public final void onClick(View v)
	{
		// Only the view id is passed on, and the installer tells the buttons apart by it.
		installer.onButtonClicked(v.getId());
	}
}
