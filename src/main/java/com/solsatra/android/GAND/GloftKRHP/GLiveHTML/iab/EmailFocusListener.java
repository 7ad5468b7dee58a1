/*
 * Starts an email check when an email field loses focus, unless the activity already has a check
 * pending.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.view.View;
import android.widget.EditText;

final class EmailFocusListener implements View.OnFocusChangeListener {
	private InAppBillingActivity activity;

	EmailFocusListener(InAppBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// The view is cast to EditText, and its text is read on both gaining and losing focus.
		final String mail = ((EditText) view).getText()
				.toString();
		if (hasFocus == false && activity.emailCheckPending == false)
			activity.checkEmail(mail);
	}
}
