package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AModel;
import com.solsatra.android.GAND.GloftKRHP.billing.common.AModelActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XPlayerTest {

    private static final String UPDATE_URL = "https://secure.example/partners/android/update_check.php";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void clearKnobs() {
        StandInServer.set("liveVersion", null);
    }

    private static String updateCheck() throws Exception {
        XPlayer player = new XPlayer(new Device());
        player.sendUpdateCheck(UPDATE_URL, "key=");
        while (!player.isUpdateCheckComplete())
            Thread.sleep(20);
        return player.response;
    }

    @Test
    public void updateCheckAnswers() throws Exception {
        assertTrue(updateCheck().contains("Error: No live release"));

        StandInServer.set("liveVersion", "1.2.0");
        String response = updateCheck();
        // read as GameInstaller reads it: the version, then the link from "http" on
        String version = response.split("DOWNLOAD_URL")[0].split("VERSION_AVAILABLE")[1];
        assertEquals("1.2.0", version.substring(2, version.length() - 2));
        assertTrue(response.substring(response.indexOf("http")).startsWith("https://secure.example/"));
    }

    @Test
    public void refusedBillingStepTellsTheModel() throws Exception {
        StepModel model = new StepModel("card=4111111111111112&expiry=1230");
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
            paymentActiveWhenTold = paymentActive;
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
