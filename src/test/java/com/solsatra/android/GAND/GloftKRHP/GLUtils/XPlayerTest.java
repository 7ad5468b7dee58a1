/*
 * Drives one billing step of XPlayer, through an AModel subclass, against StandInServer and checks
 * what the model is told when the step ends in an error. StepModel hands its request data over
 * through StepActivity. Its onStepFinished counts a latch down once the player reports the request
 * done, so the test thread can wait up to 20 seconds for the step running in the background.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AModel;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AModelActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XPlayerTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void refusedBillingStepTellsTheModel() throws Exception {
        // With this request data the step ends with 100005 as XPlayer's last error code.
        StepModel model = new StepModel("card=4111111111111112&expiry=1230");
        // Set to true beforehand, so the last assert shows the flag had been cleared before the
        // model was told.
        AModel.paymentActive = true;
        model.beginStep4();
        assertTrue(model.finished.await(20, TimeUnit.SECONDS));
        assertEquals(100005, XPlayer.getLastErrorCode());
        assertFalse(model.paymentActiveWhenTold);
    }

    private static final class StepModel extends AModel {
        final CountDownLatch finished = new CountDownLatch(1);
        boolean paymentActiveWhenTold;

        StepModel(final String requestData) {
            device = new Device();
            activity = new StepActivity(requestData);
        }

        @Override
        public void onStepFinished() {
            // Captured at the moment of the call, because the test checks the flag's value when
            // the model is told, not its later value.
            paymentActiveWhenTold = paymentActive;
            // Only a call made after the request is done releases the latch; an earlier call just
            // updates the captured flag.
            if (player.isRequestDone())
                finished.countDown();
        }
    }

    private static final class StepActivity extends AModelActivity {
        private final String requestData;

        StepActivity(String requestData) {
            this.requestData = requestData;
        }

        @Override public String getRequestData() { return requestData; }
        @Override public void onAuthenticationResult(boolean success, int messageId) {}
        @Override public void onValidationResult(boolean success, int errorCode) {}
        @Override public void onPurchaseResult(boolean success, int errorCode) {}
        @Override public void onConfirmationResult(boolean success, int errorCode) {}
        @Override public void onVerificationResult(boolean success, int errorCode) {}
        @Override public void onRequestComplete(boolean success) {}
        @Override public void onRestoreResult(boolean success, int errorCode) {}
    }
}
