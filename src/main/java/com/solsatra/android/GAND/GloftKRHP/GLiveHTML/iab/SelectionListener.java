/*
 * Stores the index of the item chosen in a list dialog on the helper without acting on it, so
 * other helper code reads selectedIndex later.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

final class SelectionListener implements DialogInterface.OnClickListener {
	
	private GLOFTHelper helper;

	SelectionListener(GLOFTHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.helper.selectedIndex = which;
	}
	
}
