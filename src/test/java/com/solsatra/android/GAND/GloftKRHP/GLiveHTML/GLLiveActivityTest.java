/*
 * Exercises GLLiveActivity on Robolectric against StandInServer: the JavaScript bridge registered
 * as GLIVE, the soft keyboard, stored credentials, popups over a game layout, the network error
 * dialog and purchase results, and trophy notifications. open() fixes ANDROID_ID and builds the
 * activity through setup(). The tests then reach its state through static fields such as webView,
 * liveLayout, currentUrl and instance. Background work is awaited with waitFor, and dialogs are
 * read through ShadowAlertDialog.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GLiveIAP;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GLLiveActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    static GLLiveActivity open(Intent intent) {
        // Set before the activity is built, so the id is already in place when the activity
        // starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        return Robolectric.buildActivity(GLLiveActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each round so work
        // posted to the UI thread runs; the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static GLLiveActivity.GLiveJavascriptInterface bridge() {
        // The object the activity registered under the JavaScript name GLIVE, so the tests call
        // the methods meant for the page directly.
        return (GLLiveActivity.GLiveJavascriptInterface) shadowOf(GLLiveActivity.webView).getJavascriptInterface("GLIVE");
    }

    static String text(int id) {
        return GLLiveActivity.instance.getString(id);
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void pageTextEntryGoesBackToThePage() throws InterruptedException {
        GLLiveActivity portal = open(new Intent());
        bridge().ShowKeyboard("", "username", "Name");
        GLLiveActivity.SoftKeyboard keyboard = portal.softKeyboard;
        // The keyboard counts as shown only when it is visible and attached to liveLayout.
        waitFor(() -> keyboard.keyboardLayout.getVisibility() == View.VISIBLE && keyboard.keyboardLayout.getParent() == GLLiveActivity.liveLayout);
        keyboard.inputField.setText("neo \"the one\"");
        keyboard.doneButton.performClick();
        // Done sends the text back as a javascript: call to UpdateKeyboardInput with the field
        // name, with the inner quotes escaped so the string literal stays whole; the keyboard
        // layout is then detached.
        assertEquals("javascript:UpdateKeyboardInput(\"neo \\\"the one\\\"\", \"username\")", shadowOf(GLLiveActivity.webView).getLastLoadedUrl());
        assertNull(keyboard.keyboardLayout.getParent());
    }

    @Test
    public void reportedUserIsStoredEncrypted() {
        open(new Intent().putExtra("username", "neo").putExtra("password", "matrix"));
        // The page reporting the logged-in user makes the Intent's credentials readable through
        // the static getters.
        bridge().getUserName("Neo");
        assertEquals("neo", GLLiveActivity.getUsername());
        assertEquals("matrix", GLLiveActivity.getPassword());
        String stored = GLLiveActivity.instance.getSharedPreferences("GLPrefsFile", 0).getString("password", "");
        // The stored password differs from the plain one, so the preferences never hold it in
        // clear.
        assertNotEquals("matrix", stored);
    }

    @Test
    public void credentialsWithAnAmpersandReachThePortalWhole() throws InterruptedException {
        open(new Intent().putExtra("username", "tom&jerry").putExtra("password", "cat&mouse"));
        // Each & must be percent-encoded in the portal address, or it would start a new query
        // parameter and cut the value short.
        assertTrue(GLLiveActivity.currentUrl.contains("&username=tom%26jerry&password=cat%26mouse&"));
        bridge().getUserName("tom&jerry");
        assertEquals("cat&mouse", GLLiveActivity.getPassword());
        RelativeLayout layout = game();
        GLLiveActivity.popupTrophy((Activity) layout.getContext(), layout, 3, listener(new ArrayList<>()));
        // The trophy popup text is built from the username, so the whole name, & included, must
        // appear.
        waitFor(() -> "tom&jerry unlocked trophy 3".equals(popupText(layout)));
    }

    @Test
    public void pagePopupShowsAndGoes() throws InterruptedException {
        open(new Intent());
        // Both images are awaited in the cache first; with them there, the popup must also bring
        // the view 54321 next to its text view 65432.
        waitFor(() -> GLLiveActivity.existsInCache("GLIcon.png") && GLLiveActivity.existsInCache("GLHeader.png"));
        bridge().showPopupMessage("Hello from the portal", true);
        waitFor(() -> GLLiveActivity.liveLayout.findViewById(65432) != null);
        assertTrue(GLLiveActivity.liveLayout.findViewById(54321) != null);
        assertEquals("Hello from the portal", ((TextView) GLLiveActivity.liveLayout.findViewById(65432)).getText().toString());
        // The popup removes itself after a while; waiting for the text view to go away checks
        // that.
        waitFor(() -> GLLiveActivity.liveLayout.findViewById(65432) == null);
    }

    @Test
    public void networkErrorOffersRetryAndExit() {
        GLLiveActivity portal = open(new Intent());
        GLLiveWebViewClient client = portal.webViewClient;
        // The client is driven directly: onPageStarted shows the progress dialog, and
        // onReceivedError dismisses it, sets the field to null and shows the network error dialog.
        client.onPageStarted(GLLiveActivity.webView, GLLiveActivity.currentUrl, null);
        assertTrue(portal.progressDialog.isShowing());
        client.onReceivedError(GLLiveActivity.webView, -2, "host lookup", GLLiveActivity.currentUrl);
        assertNull(portal.progressDialog);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.GLIVE_EMBED_NET_ERROR_EN), message(error));
        // The view is moved to about:blank first, so the next assert proves the retry really
        // loaded the portal address again.
        GLLiveActivity.webView.loadUrl("about:blank");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(GLLiveActivity.webView).getLastLoadedUrl().startsWith("https://portal.example/glive3d/?"));
        client.onPageStarted(GLLiveActivity.webView, GLLiveActivity.currentUrl, null);
        // A finished load after the retry makes the WebView visible again and clears isLoading.
        client.onPageFinished(GLLiveActivity.webView, GLLiveActivity.currentUrl);
        assertEquals(View.VISIBLE, GLLiveActivity.webView.getVisibility());
        assertFalse(portal.isLoading);
        client.onReceivedError(GLLiveActivity.webView, -2, "host lookup", GLLiveActivity.currentUrl);
        // The negative button of the same error dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(portal.isFinishing());
    }

    @Test
    public void purchaseIsAnsweredUnpaidUnlessTheTestPays() {
        GLLiveActivity portal = open(new Intent());
        assertTrue(portal.webViewClient.shouldOverrideUrlLoading(GLLiveActivity.webView, "glive://buy?item=cash100&amount=1&currency=USD"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.GLIVE_EMBED_BUY_FAIL_EN), message(result));
        assertNull(portal.progressDialog);
        GLLiveActivity.webView.loadUrl("about:blank");
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(portal.reloadPending);
        // After the failure OK no reload is pending and about:blank stays loaded, so a failed
        // purchase does not reload the portal.
        assertEquals("about:blank", shadowOf(GLLiveActivity.webView).getLastLoadedUrl());
        // 0 makes the purchase succeed; the finally puts 1 back so later tests still see failures,
        // even if this call throws.
        GLiveIAP.setBuyResult(0);
        try {
            portal.webViewClient.shouldOverrideUrlLoading(GLLiveActivity.webView, "glive://buy?item=cash100&amount=1&currency=USD");
        } finally {
            GLiveIAP.setBuyResult(1);
        }
        result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.GLIVE_EMBED_BUY_OK_EN), message(result));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a success, OK reloads the portal with popup=no added to its address.
        assertTrue(shadowOf(GLLiveActivity.webView).getLastLoadedUrl().contains("&popup=no"));
    }

    static RelativeLayout game() {
        // A plain Activity with a RelativeLayout as its content serves as the game screen the
        // popups are drawn over.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(game);
        game.setContentView(layout);
        return layout;
    }

    static String popupText(RelativeLayout layout) {
        TextView text = layout.findViewById(65432);
        // null while no popup is on screen.
        return text == null ? null : text.getText().toString();
    }

    /**
     * Records each notification as a line of text, so a test can compare the whole history as one
     * string.
     */
    static GLLiveActivity.NotifyTrophyInterface listener(List<String> heard) {
        return new GLLiveActivity.NotifyTrophyInterface() {
            public void onTrophyNotifyFailed(Activity activity, int trophy, String reason) {
                heard.add(trophy + " failed: " + reason);
            }

            public void onTrophyNotifySuccess(Activity activity, int trophy) {
                heard.add(trophy + " unlocked");
            }
        };
    }

    @Test
    public void popupsQueuedAtOnceShowOneAfterTheOther() throws Exception {
        RelativeLayout layout = game();
        // The barrier lets both threads go at once, so the two addMessage calls reach the queue at
        // the same time.
        CyclicBarrier together = new CyclicBarrier(2);
        for (String text : new String[] {"first", "second"}) {
            new Thread(() -> {
                try {
                    together.await();
                } catch (Exception e) {
                }
                GLLiveActivity.messageQueueThread.addMessage((Activity) layout.getContext(), layout, text, true, null, null);
            }).start();
        }
        waitFor(() -> popupText(layout) != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Half a second later there must still be exactly one child: the queue shows one popup at
        // a time.
        assertEquals(1, layout.getChildCount());
        String first = popupText(layout);
        // The other popup must then take its place; which text comes first is left open, since the
        // two threads race.
        waitFor(() -> popupText(layout) != null && !first.equals(popupText(layout)));
    }

    @Test
    public void trophyPopupOverTheGame() throws InterruptedException {
        // The Intent supplies gginame and the credentials, and getUserName reports the user before
        // the trophy is sent.
        open(new Intent().putExtra("gginame", "50168").putExtra("username", "neo").putExtra("password", "matrix"));
        bridge().getUserName("neo");
        RelativeLayout layout = game();
        List<String> heard = new ArrayList<>();
        GLLiveActivity.NotifyTrophyInterface listener = listener(heard);
        GLLiveActivity.popupTrophy((Activity) layout.getContext(), layout, 3, listener);
        waitFor(() -> !heard.isEmpty());
        // The listener hears of the success, and both trophy images are fetched into the cache
        // before the popup text is checked.
        assertEquals("[3 unlocked]", heard.toString());
        assertTrue(GLLiveActivity.existsInCache("GLTrophyIcon.png") && GLLiveActivity.existsInCache("GLTrophyHeader.png"));
        waitFor(() -> "neo unlocked trophy 3".equals(popupText(layout)));

        GLLiveActivity.setMPLogout();
        heard.clear();
        GLLiveActivity.popupTrophy((Activity) layout.getContext(), layout, 4, listener);
        waitFor(() -> !heard.isEmpty());
        // After setMPLogout the same request fails, and the listener hears the reason "0 from
        // server".
        assertEquals("[4 failed: 0 from server]", heard.toString());
    }
}
