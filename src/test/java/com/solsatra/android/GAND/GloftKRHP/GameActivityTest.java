/*
 * Drives GameActivity through Start's host. Each test begins from a launcher start with an
 * installed data pack, so the game view is already up. The test then acts as the engine, the
 * system or the user, and checks the result in the UI, in Robolectric's shadows, or in engine.log
 * in the app's files directory, where engine calls are logged one per line. The log is reread
 * whole on each check, so assertions look at its start or end, or count whole lines.
 */
package com.solsatra.android.GAND.GloftKRHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.bda.controller.StateEvent;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glf.GL2JNIView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The game's jobs, each from GameActivity's own start, with the engine stand-in's log as witness. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	/**
	 * JUnit makes a new test instance per test method, so each test gets a host with an empty
	 * activity stack.
	 */
	private final Start host = new Start();
	private GameActivity game;

	@Before
	public void start() throws Exception
	{
		// Lays out a fresh install with a pack and launches from the launcher intent; this throws
		// unless the game view ends on top.
		game = host.game();
	}

	@After
	public void restoreLocale()
	{
		// Several tests change the default locale to choose a language or country; this puts US
		// back after each one.
		Locale.setDefault(Locale.US);
	}

	private String log() throws Exception
	{
		// Read from disk on every call, so each check sees every line logged since init.
		return new String(Files.readAllBytes(new File(game.getFilesDir(), "engine.log").toPath()));
	}

	private int count(String line) throws Exception
	{
		// Matches whole lines only, with a newline on each side. The limit -1 keeps the trailing
		// empty piece, so a match at the very end still counts. For example, "init\nonPause\n"
		// split on "\nonPause\n" gives ["init", ""], which is length 2 and a count of 1. The log's
		// first line has no newline before it and is never counted.
		return log().split("\n" + line + "\n", -1).length - 1;
	}

	@Test
	public void relaunchAfterInstallerStartsEngineWithViewAndEditor() throws Exception
	{
		// The engine must be initialised and given its folders before anything else is logged.
		assertTrue(log().startsWith("init\nsetPaths "));
		// The editor sits at index 0 under the GL view at index 1, and the layout must hang from
		// this activity's window.
		ViewGroup layout = GL2JNIActivity.layout;
		assertTrue(layout.getChildAt(0) instanceof FakeEditText);
		assertTrue(layout.getChildAt(1) instanceof GL2JNIView);
		assertEquals(game.getWindow().getDecorView(), layout.getRootView());
	}

	@Test
	public void touchKeysAndControllerReachEngine() throws Exception
	{
		GL2JNIView view = GL2JNIActivity.view;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		// The expected tail shows that the back key down with meta state 305 is logged as 1004,
		// while the up with meta state 1 is logged as plain 4.
		game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 305));
		game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 1));
		// A controller button arrives through onKeyEvent and is logged as 96. Connecting a
		// controller sets the engine's connected flag to 1.
		game.onKeyEvent(new com.bda.controller.KeyEvent(KeyEvent.KEYCODE_BUTTON_A, com.bda.controller.KeyEvent.ACTION_DOWN));
		game.onStateEvent(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
		// endsWith checks order as well as content. These seven lines must be the last logged,
		// with DOWN, MOVE and UP reaching the engine as 1, 2 and 0 with their coordinates.
		assertTrue(log(), log().endsWith("touchEvent 1 10 20 0\ntouchEvent 2 30 40 0\ntouchEvent 0 30 40 0\n"
				+ "OnKeyDown 1004\nOnKeyUp 4\nOnKeyDown 96\nnativeSetPowerAConnected 1\n"));
	}

	@Test
	public void pauseAndResumeReachEngineOnceEachAndExitFinishes() throws Exception
	{
		// A count of exactly 1 each also shows that the launch itself logged neither line.
		host.stack.peek().controller.pause();
		host.stack.peek().controller.resume();
		assertEquals(1, count("onPause"));
		assertEquals(1, count("onResume"));
		// The exit request is only acted on once settle runs the work it left and the finish that
		// follows; the process must then be recorded as killed.
		GL2JNIActivity.sExitGame();
		host.settle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void keyboardShowsTakesTextAndTellsEngineWhenHidden() throws Exception
	{
		// Shows the keyboard with initial text "Hi"; settle runs what the call left on the UI
		// thread before visibility is read.
		GL2JNIActivity.sShowKeyboard(1, "Hi", 0);
		host.settle();
		assertEquals(1, GL2JNIActivity.sIsKeyboardVisible());
		((FakeEditText) GL2JNIActivity.layout.getChildAt(0)).onCreateInputConnection(new EditorInfo()).commitText("ab", 1);
		// Committed text is appended to the initial text, which gives "Hiab".
		assertEquals("Hiab", new String(GL2JNIActivity.sGetKeyboardText()));
		GL2JNIActivity.sShowKeyboard(0, "", 0);
		host.settle();
		assertEquals(0, GL2JNIActivity.sIsKeyboardVisible());
		// Each committed character also reaches the engine as a key up, and hiding the keyboard
		// must end with OnKeyboardClosed.
		assertTrue(log(), log().endsWith("OnKeyUp 97\nOnKeyUp 98\nOnKeyboardClosed\n"));
	}

	@Test
	public void engineCallbacksGiveDeviceInfoPathsStoredIntsAndLanguage() throws Exception
	{
		// The first id is the device id as is, or its Base64 form when encoded. Base64.DEFAULT
		// adds a trailing newline, and the expected value holds it too.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", GL2JNILib.sGetUDID(false));
		assertEquals(Base64.encodeToString("356938035643809".getBytes(), Base64.DEFAULT), GL2JNILib.sGetUDID(true));
		// The device id is cleared, then the second id must come from Settings.Secure.ANDROID_ID.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", GL2JNILib.sGetUDID2());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) game.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// getMac drops the colons, while sGetMAC(false) keeps them.
		assertEquals("001122334455", GL2JNILib.getMac());
		assertEquals("00:11:22:33:44:55", GL2JNILib.sGetMAC(false));
		assertEquals("4a7074688ea4a32cd257f7c672d56365", GL2JNILib.sGetMAC(true));
		// The first line of /proc/meminfo is the total in kB. Stripping non-digits and dividing by
		// 1024 gives MB, so 2048000 kB gives 2000. The value comes from the machine running the
		// test.
		String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("[^0-9]", "");
		assertEquals(Float.parseFloat(total) / 1024, GL2JNILib.GetRamInfo()[0], 0.01);
		assertTrue(GL2JNILib.JGetNumberOfCores() >= 1 && GL2JNILib.JGetNumberOfCores() <= 4);
		// setPaths logs the SD folder, the files folder and the cache folder in that order,
		// separated by spaces.
		assertTrue(log().contains("\nsetPaths " + game.getSDFolder() + " " + game.getFilesDir() + " " + game.getCacheDir() + "\n"));
		assertTrue(new File(game.getSDFolder()).isDirectory());
		GL2JNIActivity.sPutStoredInt("level", 7);
		assertEquals(7, GL2JNIActivity.sGetStoredInt("level", 0));
		// An unknown key gives back the caller's default, 3.
		assertEquals(3, GL2JNIActivity.sGetStoredInt("other", 3));
		// For Portuguese the country decides: Portugal gives "en" and Brazil gives "pt".
		Locale.setDefault(new Locale("pt", "PT"));
		assertEquals("en", GL2JNILib.sGetPhoneLanguage());
		Locale.setDefault(new Locale("pt", "BR"));
		assertEquals("pt", GL2JNILib.sGetPhoneLanguage());
	}

	@Test
	public void configurationChangeBeforeStartRunsTheWholeStart() throws Exception
	{
		// The activity is created but never started; a configuration change must still run the
		// whole start, so the flag is logged a second time after the setup activity's line.
		GameActivity again = Robolectric.buildActivity(GameActivity.class).create().get();
		again.onConfigurationChanged(new Configuration(again.getResources().getConfiguration()));
		assertTrue(again.gameStarted);
		assertEquals(2, count("nativeSetXperiaPlay 0"));
	}

	@Test
	public void engineGetsExpansionNamesAndNoResourceForMissingPath() throws Exception
	{
		SUtils.setPreference("MainFileName", "main.112.obb", "ExpansionPrefs");
		SUtils.setPreference("PatchFileName", "patch.112.obb", "ExpansionPrefs");
		// Names saved under ExpansionPrefs come back as main for true and patch for false.
		assertEquals("main.112.obb", GL2JNIActivity.sGetOBBFilename(true));
		assertEquals("patch.112.obb", GL2JNIActivity.sGetOBBFilename(false));
		assertNull(GL2JNILib.getResource("./no/such/file.bin"));
	}

	@Test
	public void engineOpensAlertToastAndBrowser() throws Exception
	{
		GL2JNIActivity.sShowAlert("Title", "Message", "Close");
		host.settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(alert).getTitle());
		assertEquals("Message", shadowOf(alert).getMessage());
		assertEquals("Close", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		GL2JNIActivity.sShowToast("Saved");
		host.settle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// ANDROIDCOUNTRY in the URL is replaced with the default locale's country, so Canada gives
		// CA.
		Locale.setDefault(Locale.CANADA);
		GL2JNIActivity.sBrowserLaunch("http://news.example/?c=ANDROIDCOUNTRY");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/?c=CA", browser.getDataString());
	}

	@Test
	public void lowBatteryWithControllerShowsNoticeInGameLanguageAndPauses() throws Exception
	{
		// With a controller connected, a low-battery broadcast pauses the engine once. A later
		// level of 20 of 100 shows a notice in the French strings, because France is the default
		// locale.
		game.onStateEvent(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		host.settle();
		assertEquals(1, count("onPause"));
		Locale.setDefault(Locale.FRANCE);
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("scale", 100));
		host.settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.SP_NOTICE_CONNECT_MOGA_1_FR), shadowOf(alert).getTitle());
		assertEquals(game.getString(R.string.SP_NOTICE_CONNECT_MOGA_2_FR), shadowOf(alert).getMessage());
	}

	@Test
	public void adScreenOpensForLanguageAndClosesByButtonOrBack() throws Exception
	{
		// The launch argument 1 must give the French window background and lg=FR in the loaded
		// URL, with KRHP passed as from.
		GL2JNIActivity.sIGPLaunch(1, "KRHP");
		host.settle();
		IGPFreemiumActivity igp = (IGPFreemiumActivity) host.stack.peek().activity();
		ViewGroup root = (ViewGroup) ((ViewGroup) igp.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.window_fr, shadowOf(root.getChildAt(0).getBackground()).getCreatedFromResId());
		String url = shadowOf(IGPFreemiumActivity.webView).getLastLoadedUrl();
		assertTrue(url, url.contains("from=KRHP") && url.contains("lg=FR"));
		// Child 2 of the root is the close control. A touch up on it returns the game to the top
		// and logs one OnIGPClosed.
		root.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.settle();
		assertEquals(game, host.stack.peek().activity());
		assertEquals(1, count("OnIGPClosed"));
		GL2JNIActivity.sIGPLaunch(0, "KRHP");
		host.settle();
		// A back key up on the second ad screen closes it as well, which brings the count to 2.
		host.stack.peek().activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertEquals(2, count("OnIGPClosed"));
		// Started directly with isPortrait true, the screen must ask for sensor portrait
		// orientation.
		host.start(new Intent(game, IGPFreemiumActivity.class).putExtra("isPortrait", true), null, -1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, host.stack.peek().activity().getRequestedOrientation());
	}
}
