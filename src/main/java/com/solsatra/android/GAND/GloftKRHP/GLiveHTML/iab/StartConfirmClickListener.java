/*
 * Starts PostConfirmDialogTask on a new thread when any dialog button is pressed, so its work runs
 * off the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class StartConfirmClickListener implements DialogInterface.OnClickListener {
	
	private GLOFTHelper helper;

	StartConfirmClickListener(GLOFTHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new Thread(new PostConfirmDialogTask(this))).start();
	}
	
}
