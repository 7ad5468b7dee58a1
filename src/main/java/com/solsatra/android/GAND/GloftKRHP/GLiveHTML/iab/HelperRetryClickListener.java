/*
 * Calls the helper's retry for any button of the dialog it is attached to, since the pressed index
 * is ignored.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class HelperRetryClickListener implements DialogInterface.OnClickListener {
	private GLOFTHelper helper;

	HelperRetryClickListener(GLOFTHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		this.helper.retry();
	}
	
}
