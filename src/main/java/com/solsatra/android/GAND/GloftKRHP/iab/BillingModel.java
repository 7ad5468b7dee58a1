/*
 * Routes the end of a billing request step to the matching result callback on the activity. The
 * model starts with paymentActive false. onStepFinished does nothing until the player exists and
 * reports its request done. It then picks a callback by currentStep and passes paymentActive along
 * with a value from XPlayer. Step 2 and any unlisted step call nothing.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Config;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AModel;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AModelActivity;
import com.solsatra.android.GAND.GloftKRHP.billing.common.ModelConfig;

public final class BillingModel extends AModel implements Config,
        ModelConfig
{

    public BillingModel(AModelActivity activity, Device device)
    {
        this.device = device;
        this.activity = activity;

        this.paymentActive = false;
    }

    @Override
    public final void onStepFinished()
    {
        // An early return leaves paymentActive untouched, so this can be polled repeatedly while
        // the request is still running.
        if ((this.player == null) || (!this.player.isRequestDone()))
            return;
        switch (this.currentStep)
        {
            // Step 2 reports nothing but still reaches the reset of paymentActive below.
            case 2:
                break;
            case 1:
                // Authentication is the only step that passes the last error message id instead of
                // the last error code.
                this.activity.onAuthenticationResult(this.paymentActive, XPlayer.getLastErrorMessageId());
                break;
            case 5:
                this.activity.onConfirmationResult(this.paymentActive, XPlayer.getLastErrorCode());
                break;
            case 6:
                this.activity.onVerificationResult(this.paymentActive, XPlayer.getLastErrorCode());
                break;
            case 4:
                this.activity.onPurchaseResult(this.paymentActive, XPlayer.getLastErrorCode());
                break;
            case 7:
                this.activity.onRequestComplete(this.paymentActive);
                break;
            case 8:
                this.activity.onRestoreResult(this.paymentActive, XPlayer.getLastErrorCode());
                break;
            case 3:
                this.activity.onValidationResult(this.paymentActive, XPlayer.getLastErrorCode());
        }
        // The reset happens after every handled step, so a later step reports false unless
        // something sets paymentActive again.
        this.paymentActive = false;
    }

}
