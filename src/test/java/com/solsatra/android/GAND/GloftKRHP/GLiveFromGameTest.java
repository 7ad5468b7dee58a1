/*
 * Starts the game through Start and checks three paths the engine sets off: opening the GLive
 * portal with its address and item list, going back from the portal to the game, and the welcome
 * popup built from credentials kept encrypted in GLPrefsFile.
 */
package com.solsatra.android.GAND.GloftKRHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.glf.GL2JNIActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GLiveIAP;

/** The GLive portal's jobs that start in the running game (engine stand-in calls). */
@RunWith(RobolectricTestRunner.class)
public class GLiveFromGameTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh Start.
	 */
	private final Start host = new Start();
	private GameActivity game;

	@Before
	public void start() throws Exception
	{
		game = host.game();
		// A fixed ANDROID_ID makes the udid in the portal address predictable.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
	}

	private static WebView webView(GLLiveActivity portal)
	{
		// The WebView is the first child of the first child of the content frame, so a change to
		// how the portal's layout is nested breaks this lookup.
		return (WebView) ((ViewGroup) ((ViewGroup) portal.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void engineOpensThePortalWithItsAddressAndItemList() throws Exception
	{
		String url = shadowOf(webView(host.portal())).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://portal.example/glive3d/?udid=a1b2c3d4&lg=EN&d=" + Build.MANUFACTURER + "_" + Build.MODEL
				+ "&f=" + Build.VERSION.RELEASE + "&apptype=_html5&GGI=50168&game_ver=1.1.2&height="));
		// The trophy list and the billing data are carried percent-encoded inside the query.
		assertTrue(url, url.contains("&quicklogin=no&trophies=1%2C0%2C1&billingdata=game%3DGLIA%26"));
		assertEquals("cash", GLiveIAP.lastItemList());
	}

	@Test
	public void backToTheGameTellsTheEngine() throws Exception
	{
		GLLiveActivity portal = host.portal();
		portal.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back only asks for confirmation; the positive button leaves the portal, and settle()
		// runs the pending work before the game is expected on top of the stack.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertSame(game, host.stack.peek().activity());
		String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "engine.log").toPath()));
		// The newlines on both sides make the match a whole log line, not part of a longer name.
		assertTrue(log, log.contains("\nOnGLLiveClosed\n"));
	}

	@Test
	public void engineWelcomesTheStoredUserOverTheGame() throws Exception
	{
		// Stored through Encrypter.crypt, so the two getters below return the plain text only if
		// they decrypt.
		game.getSharedPreferences("GLPrefsFile", 0).edit().putString("username", Encrypter.crypt("neo"))
				.putString("password", Encrypter.crypt("matrix")).commit();
		assertEquals("neo", GL2JNIActivity.sGLLiveGetUsername());
		assertEquals("matrix", GL2JNIActivity.sGLLiveGetPassword());
		GL2JNIActivity.sGLLiveWelcome();
		// The popup appears asynchronously: up to 200 rounds of 50 ms, about 10 seconds, with the
		// host settled each round.
		for (int i = 0; i < 200 && GL2JNIActivity.layout.findViewById(65432) == null; i++)
		{
			Thread.sleep(50);
			host.settle();
		}
		assertEquals("Welcome back, neo!", ((TextView) GL2JNIActivity.layout.findViewById(65432)).getText().toString());
	}
}
