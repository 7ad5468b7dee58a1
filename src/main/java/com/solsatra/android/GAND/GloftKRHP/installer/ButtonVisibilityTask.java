package com.solsatra.android.GAND.GloftKRHP.installer;

import android.view.View;

/**
 * Shows or hides one button of the current screen; a hidden button takes no room.
 */
final class ButtonVisibilityTask implements Runnable
{
	private GameInstaller installer;
	private int id;
	private boolean visible;

	ButtonVisibilityTask(GameInstaller installer, int id, boolean visible)
	{
		this.installer = installer;
		this.id = id;
		this.visible = visible;
	}

	@Override
	public final void run()
	{
		// GONE frees the button's space, unlike the INVISIBLE of ViewVisibilityTask. An id missing
		// from the current layout is ignored.
		View button = installer.findViewById(id);
		if (button != null)
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
