package com.solsatra.android.GAND.GloftKRHP.installer;

import android.view.View;

/**
 * Shows or hides one view of the current screen, such as its progress spinner.
 */
final class ViewVisibilityTask implements Runnable
{
	private GameInstaller installer;
	private int id;
	private boolean visible;

	ViewVisibilityTask(GameInstaller installer, int id, boolean visible)
	{
		this.installer = installer;
		this.id = id;
		this.visible = visible;
	}

	@Override
	public final void run()
	{
		View view = installer.findViewById(id);
		if (view != null)
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
