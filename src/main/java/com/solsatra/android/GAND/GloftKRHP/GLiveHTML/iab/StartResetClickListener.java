/*
 * Starts ResetHelperTask on a new thread when any dialog button is pressed, so the reset runs off
 * the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class StartResetClickListener implements DialogInterface.OnClickListener {
	final GLOFTHelper helper;

	StartResetClickListener(GLOFTHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new Thread(new ResetHelperTask(this))).start();
	}
	
}
