/*
 * Starts an email check when the keyboard's next, done or go action fires in an email field, using
 * the activity's emailCheckPending flag so that go does not start a second check while one is
 * running.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
	private InAppBillingActivity activity;

	EditorActionListener(InAppBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
		// Next and done start a check even if one is already pending; go starts one only when none
		// is pending.
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| (actionId == EditorInfo.IME_ACTION_GO && !activity.emailCheckPending)) {

			// The flag is set before checkEmail so the focus listener and a later go skip
			// duplicates; EmailCheckRunnable clears it when a reply arrives.
			activity.emailCheckPending = true;
			final String mail = v.getText().toString();
			activity.checkEmail(mail);
		}
		// Returning false leaves the event unconsumed, so the editor still performs its default
		// action, such as moving focus.
		return false;

	}
}
