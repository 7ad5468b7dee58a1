package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;

/**
 * Same pattern as ShowCustomDialogRunnable, but cancel is routed through ConfirmCancelListener for
 * the PostConfirmDialogTask flow.
 */
final class ShowConfirmDialogRunnable implements Runnable {
	private String title;
	private PostConfirmDialogTask owner;

	ShowConfirmDialogRunnable(PostConfirmDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			final CustomizeDialog p = new CustomizeDialog(SUtils.getContext(), 1);
			p.setOnCancelListener(new ConfirmCancelListener(this));

			p.show();
		} catch (Exception e) {
		}

	}
}
