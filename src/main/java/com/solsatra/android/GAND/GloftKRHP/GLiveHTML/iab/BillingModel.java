/*
 * Turns the end of a network request into a callback on the billing activity. The device,
 * activity, state and enabled flag are static, so building a new BillingModel replaces them for
 * every user. onStepFinished does nothing until the player reports its request done; it then calls
 * the callback for the current state and clears enabled.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Config;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common.AModel;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common.AModelActivity;
import com.solsatra.android.GAND.GloftKRHP.billing.common.ModelConfig;

public final class BillingModel extends AModel implements Config,
		ModelConfig {
	public BillingModel(AModelActivity act, Device device) {
		BillingModel.device = device;
		BillingModel.activity = act;
		// enabled starts false, so a result is reported as failed unless other code sets it before
		// the request ends.
		BillingModel.enabled = false;
	}

	@Override
	public final void onStepFinished() {
		// report the finished request to the activity according to the current state
		if (BillingModel.player != null && BillingModel.player.isRequestDone()) {
			// States 1 and 3 to 8 each have a callback; any other state reports nothing, but
			// enabled is still cleared below.
			switch (BillingModel.state) {
			case 1: {
				// State 1 passes the last error message id, while the other states pass the last
				// error code.
				BillingModel.activity.onWaitingResult(BillingModel.enabled,
						XPlayer.getLastErrorMessageId());
				break;
			}
			case 3:
				BillingModel.activity.onLoginResult(BillingModel.enabled,
						XPlayer.getLastErrorCode());
				break;
			case 4:
				BillingModel.activity.onBuyResult(BillingModel.enabled,
						XPlayer.getLastErrorCode());
				break;
			case 5:
				BillingModel.activity.onQueryConfirmResult(BillingModel.enabled,
						XPlayer.getLastErrorCode());
				break;
			case 6: {
				BillingModel.activity.onCreatePaymentResult(BillingModel.enabled,
						XPlayer.getLastErrorCode());
				break;
			}
			case 7: {
				final boolean result = BillingModel.enabled;
				// The error code is read but not passed on, so onHasPaymentResult receives only
				// the flag.
				XPlayer.getLastErrorCode();
				BillingModel.activity.onHasPaymentResult(result);
				break;
			}
			case 8:
				BillingModel.activity.onAddPaymentResult(BillingModel.enabled,
						XPlayer.getLastErrorCode());
				break;
			}
			// Clearing the flag after each finished request makes the next request start from
			// false.
			BillingModel.enabled = false;
		}
	}
}
