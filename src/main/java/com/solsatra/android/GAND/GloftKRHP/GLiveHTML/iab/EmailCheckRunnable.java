/*
 * Runs off the UI thread to ask the server whether an email address already exists. It polls the
 * request every 50 ms until it ends or the activity reaches screen 44. It then stores the email
 * and the outcome flags on the activity and posts a matching UI runnable.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;

final class EmailCheckRunnable implements Runnable {
	final InAppBillingActivity activity;
	private String email;

	EmailCheckRunnable(InAppBillingActivity activity, String newMail) {
		this.activity = activity;
		email = newMail;
	}

	@Override
	public final void run() {
		try {
			// The player instance is used only to poll isRequestDone, while the request itself
			// goes through static XPlayer calls.
			XPlayer player = new XPlayer(new Device(InAppBillingActivity.context));
			XPlayer.setGGIUID(InAppBilling.getString(6, 0),
					InAppBilling.getString(7, 1));
			XPlayer.sendEmailExistRequest(email);

			// startTime begins at 0, so the first pass resets it; the 1500 ms window only restarts
			// and never ends the loop.
			long startTime = 0;

			// poll until the reply arrives or screen 44 is shown
			while (!player.isRequestDone()
					&& activity.currentScreen != 44) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}

				if (System.currentTimeMillis() - startTime > 1500) {
					startTime = System.currentTimeMillis();
				}

			}

			// If screen 44 was reached, the reply is dropped and emailCheckPending stays true.
			if (activity.currentScreen != 44) {
				Runnable r = null;
				activity.checkedEmail = email;
				activity.emailCheckPending = false;
				// Code 0 shows the ok icon, code 2 marks the email rejected before its runnable,
				// and code 1 marks the email as existing and hides the keyboard.
				if (XPlayer.getLastErrorCode() == 0) {
					r = new MailIconOkShower(this);
				} else if (XPlayer.getLastErrorCode() == 2) {
					activity.emailRejected = true;

					r = new MailIconOkDisplayer(this);
				} else if (XPlayer.getLastErrorCode() == 1) {
					activity.emailExists = true;
					r = new KeyboardHider(this);
				}

				// View changes must run on the UI thread, so the chosen runnable is posted there.
				activity.runOnUiThread(r);
			}
		} catch (Exception e) {
		}
	}

}
