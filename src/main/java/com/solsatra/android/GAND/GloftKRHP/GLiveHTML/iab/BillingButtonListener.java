/*
 * Handles every button click on the billing activity's layouts by switching on the clicked view's
 * id. Buy-now buttons first commit the on-screen fields into the activity's model, then collect
 * and check them, and either move to a numbered screen or show an input error. Navigation buttons
 * swap layouts or call goBack. Exit buttons build a result bundle, pass it to a handler class
 * reached by reflection, and then show screen 44. All state is read from or written to the shared
 * InAppBillingActivity, including currentLayout, previousLayout, retryScreen, existingAccount and
 * model.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftKRHP.R;

final class BillingButtonListener implements View.OnClickListener {
	/**
	 * The activity whose model, layouts and screens every branch reads and drives.
	 */
	private InAppBillingActivity activity;

	BillingButtonListener(InAppBillingActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		int viewId;

		// an ImageButton is not a Button, so the first cast may fail
		try {
			viewId = ((Button) v).getId();
		} catch (Exception e1) {
			viewId = ((ImageButton) v).getId();
		}

		// Ids with no case reach the default branch and are ignored.
		switch (viewId) {
		// Both create-account buy-now buttons take the same path, and only a fully submittable
		// model moves on to screen 7.
		case R.id.bt_ly_create_new_account_buy_now:
		case R.id.bt_ly_create_new_account_wrong_data_buy_now: {
			// The fields of the layout on screen (currentLayout) are committed before the input is
			// collected and validated, so the values just typed count toward the check.
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);
			InAppBillingActivity.collectInput(this.activity);

			if (activity.model.isSubmittable()) {
				activity.showScreen(7);
			} else {
				InAppBillingActivity.showInputError(activity);
			}
			break;
		}

		// A retry after a failed login needs both a valid email and a valid account id, the same
		// check as the plain login button at the end of the switch, but success leads to screen 31
		// instead of 26.
		case R.id.bt_ly_login_wrong_email_password_buy_now: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);
			InAppBillingActivity.collectInput(this.activity);

			if (activity.model.isEmailValid()
					&& activity.model.isAccountIdValid()) {
				activity.showScreen(31);
			} else {
				InAppBillingActivity.showInputError(activity);
			}
			break;
		}

		// The checks depend on existingAccount: an existing account needs only a valid email and
		// payment data and goes to screen 24, while a new one must pass the full create-account
		// check and goes to screen 7.
		case R.id.bt_ly_credit_card_expired_buy_now: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);
			InAppBillingActivity.collectInput(this.activity);

			if (activity.existingAccount) {
				if (activity.model.isEmailValid()
						&& activity.model.isPaymentValid()) {
					activity.showScreen(24);
				} else {
					InAppBillingActivity.showInputError(activity);
				}
			} else {
				if (activity.model.isSubmittable()) {
					activity.showScreen(7);
				} else {
					InAppBillingActivity.showInputError(activity);
				}
			}

			break;
		}

		// The fields are committed but not validated here, so typed values survive the switch to
		// the forgot-password layout.
		case R.id.bt_ly_login_wrong_email_password_forgot_password:
		case R.id.bt_ly_login_forgot_password: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);

			this.activity.showLayout(R.layout.iab_layout_forgot_password);
			break;
		}

		// The pressed id is passed on so goBack can choose the target for each back button.
		case R.id.bt_ly_login_wrong_email_password_back:
		case R.id.bt_ly_forgot_password_back:
		case R.id.bt_ly_credit_card_expired_back:
		case R.id.bt_ly_login_back:
		case R.id.bt_ly_create_new_account_email_exists_back: {
			this.activity.goBack(viewId);
			break;
		}

		// Only commitInput runs before the check, with no collectInput call; an invalid email does
		// nothing and shows no error.
		case R.id.bt_ly_forgot_password_ok: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);

			if (this.activity.model.isEmailValid()) {
				// The progress bar shows and each button hides while screen 33 runs, so the
				// request cannot be sent twice or left midway.
				this.activity.setProgressVisibility(R.id.ProgressBarFP, View.VISIBLE);
				this.activity
						.setButtonVisibility(R.id.bt_ly_forgot_password_ok, View.INVISIBLE);
				this.activity.setButtonVisibility(
						R.id.bt_ly_forgot_password_back, View.INVISIBLE);
				this.activity
						.setButtonVisibility(R.id.bt_ly_forgot_password_tcs, View.INVISIBLE);
				this.activity.setButtonVisibility(
						R.id.bt_ly_forgot_password_exit, View.INVISIBLE);
				this.activity.showScreen(33);
			}

			break;
		}

		// Both login buttons keep the typed values and open screen 8 without any validation.
		case R.id.bt_ly_create_new_account_login:
		case R.id.bt_ly_create_new_account_email_exists_login: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);
			this.activity.showScreen(8);
			break;
		}

		case R.id.bt_ly_tcs_exit:
		case R.id.bt_ly_wap_billing_exit:
		case R.id.bt_ly_login_wrong_email_password_exit:
		case R.id.bt_ly_login_exit:
		case R.id.bt_ly_credit_card_expired_exit:
		case R.id.bt_ly_create_new_account_wrong_data_exit:
		case R.id.bt_ly_create_new_account_email_exists_exit:
		case R.id.bt_ly_forgot_password_exit:
		case R.id.bt_ly_create_new_account_exit: {

			final Bundle in = new Bundle();
			// Key 34 gets 2, and keys 36 and 35 below get 1; together with the item and extra
			// fields they make up the bundle each exit button reports.
			in.putInt(InAppBilling.getString(0, 34), 2);

			// itemId fills both the 38 and 39 keys here; the helper listeners use requestId for 39
			// instead.
			in.putByteArray(InAppBilling.getString(0, 38),
					InAppBilling.itemId != null ? InAppBilling.itemId
							.getBytes() : null);

			in.putByteArray(InAppBilling.getString(0, 39),
					InAppBilling.itemId != null ? InAppBilling.itemId
							.getBytes() : null);

			in.putByteArray(InAppBilling.getString(0, 42),
					InAppBilling.extraInfo != null ? InAppBilling.extraInfo
							.getBytes() : null);

			in.putByteArray(InAppBilling.getString(0, 40),
					InAppBilling.extraData != null ? InAppBilling.extraData
							.getBytes() : null);

			in.putInt(InAppBilling.getString(0, 36), 1);
			in.putInt(InAppBilling.getString(0, 35), 1);

			// hand the result bundle to the handler class looked up by name
			try {
				// The handler is a static method taking a Bundle. Any failure, whether a missing
				// class or method or an exception inside the call, is swallowed, so screen 44 is
				// shown anyway.
				Class.forName(InAppBilling.getString(5, 103))
						.getMethod(InAppBilling.getString(0, 113), Bundle.class)
						.invoke(null, in);
			} catch (Exception e) {
			}

			// Screen 44 also makes a running EmailCheckRunnable stop polling and drop its result.
			this.activity.showScreen(44);
			break;
		}

		case R.id.bt_ly_create_new_account_tcs:
		case R.id.bt_ly_login_wrong_email_password_tcs:
		case R.id.bt_ly_create_new_account_wrong_data_tcs:
		case R.id.bt_ly_forgot_password_tcs:
		case R.id.bt_ly_tcs_back:
		case R.id.bt_ly_credit_card_expired_tcs:
		case R.id.bt_ly_login_tcs: {
			// Back from the terms layout restores previousLayout, and every other button in this
			// group opens the terms layout.
			if (viewId == R.id.bt_ly_tcs_back)
				this.activity.showLayout(this.activity.previousLayout);
			else
				this.activity.showLayout(R.layout.iab_layout_tcs);
			break;
		}

		case R.id.bt_ly_login_buy_now: {
			InAppBillingActivity.commitInput(this.activity,
					this.activity.currentLayout);
			InAppBillingActivity.collectInput(this.activity);

			if (activity.model.isEmailValid()
					&& activity.model.isAccountIdValid()) {
				activity.showScreen(26);
			} else {
				InAppBillingActivity.showInputError(activity);
			}
			break;
		}
		// Screen 12 opens without committing the fields, unlike the other navigation buttons.
		case R.id.bt_ly_create_new_account_email_exists_create_account: {
			activity.showScreen(12);
			break;
		}
		// Screen 44 is shown first, then ShowTransactionFailedRunnable is posted to
		// GLLiveActivity's UI thread.
		case R.id.bt_ly_cc_transaction_failed_no: {
			activity.showScreen(44);
			GLLiveActivity.getActivityContext().runOnUiThread(new ShowTransactionFailedRunnable(this));
			break;
		}
		case R.id.bt_ly_cc_transaction_failed_yes: {
			// retryScreen is set elsewhere on the activity, so "yes" repeats whichever step
			// failed.
			activity.showScreen(activity.retryScreen);
			break;
		}
		default:
			break;
		}
	}

}
