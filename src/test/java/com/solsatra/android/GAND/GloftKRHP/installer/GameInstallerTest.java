/*
 * Runs the data installer activity under Robolectric, against files laid out in a temporary SD
 * folder and the app's data directory. The local StandInServer gives licence, update and data
 * answers that each test sets. Each test builds GameInstaller, presses buttons as each layout
 * appears and checks the final result code: 1 where the game goes on, 2 where the installer ends.
 * The installer posts its screen changes, so helpers poll with the main looper idled until the
 * expected layout or button is shown. setUp wipes the data directory and resets the installer's
 * static flags, reaching private ones by reflection.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/**
 * The installer's jobs, each from GameInstaller's own start. The licence check stays in force (its
 * server refuses): the jobs behind it start from what a finished licensed install leaves, with an
 * update due.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest
{
	/**
	 * The app's private data path, where pack.info and prefs/gl_ver are written. setUp deletes it
	 * so no earlier test's install remains.
	 */
	static final String APP = "/data/data/com.solsatra.android.GAND.GloftKRHP/";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Temporary folder that the installer uses as its SD folder through the SDFolder preference.
	 */
	private File sd;
	private Context app;

	@Before
	public void setUp() throws Exception
	{
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		delete(new File(APP));
		new File(APP).mkdirs();
		sd = tmp.newFolder("sd");
		// The SD folder is looked up through this preference, so it must point at the temporary
		// folder before the installer starts.
		app.getSharedPreferences("GameActivityPrefs", 0).edit().putString("SDFolder", sd.getPath()).commit();
		// Plenty of free blocks keeps the space check from failing; the out-of-space test
		// overrides this.
		ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// Wi-Fi is reported connected so a download proceeds without the no-Wi-Fi question.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// Static flags outlive a single test, so the started flag and downloader from a previous
		// test are cleared here.
		GameInstaller.sbStarted = false;
		GameInstaller.m_pDownloader = null;
		// With sUpdateAPK true the APK check still has to run; startUpdate sets it false to skip
		// that step.
		setStatic("sUpdateAPK", true);
		((ArrayList<?>) getStatic("sNativeLibs")).clear();
		// With these knobs cleared the server offers no data pack, no version, no held ranges and
		// no live release unless a test sets them.
		for (String knob : new String[] { "dataPack", "dataVersion", "holdRanges", "liveVersion" })
			StandInServer.set(knob, null);
	}

	@After
	public void tearDown() throws Exception
	{
		// Ends an installer thread a failed test left running.
		GameInstaller.sbStarted = true;
		// Clearing holdRanges releases a held download, and the sleep gives the thread time to
		// stop before the flag is reset for the next test.
		StandInServer.set("holdRanges", null);
		Thread.sleep(100);
		GameInstaller.sbStarted = false;
	}

	@Test
	public void completeCurrentDataGoesOnWithoutLicenceCheck() throws Exception
	{
		// An install time of today means no update check is due, and the data matches pack.info,
		// so the installer finishes with 1 and no failure flag.
		installed(0);
		GameInstaller gi = start();
		assertEquals(1, result(gi));
		assertFalse(GameInstaller.s_isInstallerFail);
	}

	// The QA file's SKIP_VALIDATION does not pass the licence check
	@Test
	public void missingDataAsksTheLicenceServerAndExitsOnItsRefusal() throws Exception
	{
		write(new File(sd, "qaTestingConfigs.txt"), "SKIP_VALIDATION=1\n");
		GameInstaller gi = start();
		awaitScreen(gi, GameInstaller.LAYOUT_LICENSE_INFO);
		// {GAME_NAME} in the refusal text is filled with the game's name.
		assertEquals(gi.getString(R.string.DRM_LICENSE_REFUSED).replace("{GAME_NAME}", "KRHP"), text(gi));
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
		assertTrue(GameInstaller.s_isInstallerFail);
	}

	// Three taps in the top-left corner of an error screen
	@Test
	public void diagnosticsDialogListsTheErrorsOfTheLicenceScreen() throws Exception
	{
		GameInstaller gi = start();
		awaitScreen(gi, GameInstaller.LAYOUT_LICENSE_INFO);
		// Three ACTION_UP events at (2, 2), the top-left corner, open the diagnostics dialog.
		for (int i = 0; i < 3; i++)
			gi.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Error: 112"));
	}

	// Update accepted, a corrupt file (right size, wrong CRC) fetched again, new files
	// unpacked where the pack says, the library to the libs path.
	@Test
	public void updateDownloadsWhatIsMissingOrCorruptAndGoesOn() throws Exception
	{
		GameInstaller gi = startUpdate();
		// The first yes accepts the update and the second accepts the download.
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION);
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_SUCCESS_DOWNLOADED);
		click(gi, R.id.data_downloader_yes);
		assertEquals(1, result(gi));
		// t1.bin is replaced. "hullo" has the same five bytes as "hello" but a different CRC, so
		// only the CRC check can mark it for download.
		assertEquals("hullo", read(new File(sd, "d/t1.bin")));
		assertEquals("second file", read(new File(sd, "d/e/t2.bin")));
		// The library goes to LIBS_PATH rather than the SD folder, and the downloaded t2.bin.zip
		// is gone once it has been unpacked into d/e.
		assertEquals("not a library", read(new File(GameInstaller.LIBS_PATH + "libgame.so")));
		assertFalse(new File(sd, "d/t2.bin.zip").exists());
		assertEquals("112", read(new File(APP + "prefs/gl_ver")));
	}

	// A data link in the QA file on shared storage does not redirect the update
	@Test
	public void dataLinkOfTheSharedQaFileIsNotFollowed() throws Exception
	{
		write(new File(sd, "qaTestingConfigs.txt"), "DATA_LINK=http://127.0.0.1:9/data\n");
		GameInstaller gi = startUpdate();
		// Despite the data link in the QA file, the normal update question appears.
		assertEquals(gi.getString(R.string.STATE_CONFIRM_UPDATE), text(gi));
	}

	// Cancel question, yes
	@Test
	public void cancelledDownloadEndsTheInstaller() throws Exception
	{
		GameInstaller gi = startUpdate();
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION);
		// holdRanges keeps the data server from answering, so the download screen stays up long
		// enough to press cancel.
		StandInServer.set("holdRanges", "true");
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES);
		click(gi, R.id.data_downloader_cancel);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION);
		click(gi, R.id.data_downloader_yes);
		// Confirming the cancel leads to the download-anytime screen, whose yes ends with 2.
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_ANYTIME);
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
	}

	// The data server stops serving during the download
	@Test
	public void failedDownloadShowsTheErrorScreen() throws Exception
	{
		GameInstaller gi = startUpdate();
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION);
		// Removing the data pack after the question makes the download that follows fail.
		StandInServer.set("dataPack", null);
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_ERROR);
		assertEquals(gi.getString(R.string.DOWNLOAD_FAIL), text(gi));
		click(gi, R.id.data_downloader_no);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_ANYTIME);
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
	}

	// No Wi-Fi when the download is accepted, no carrier data either
	@Test
	public void noWifiQuestionThenNoDataConnectionEndsTheInstaller() throws Exception
	{
		GameInstaller gi = startUpdate();
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the Wi-Fi entry and the active network are cleared, so neither Wi-Fi nor carrier
		// data is found.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION);
		// On this screen the no button is labelled USE_3G. Pressing it tries carrier data, which
		// finds none.
		assertEquals(gi.getString(R.string.USE_3G), ((TextView) gi.findViewById(R.id.data_downloader_no)).getText().toString());
		click(gi, R.id.data_downloader_no);
		awaitScreen(gi, GameInstaller.LAYOUT_NO_DATA_CONNECTION_FOUND);
		click(gi, R.id.data_downloader_no);
		awaitScreen(gi, GameInstaller.LAYOUT_DOWNLOAD_ANYTIME);
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
	}

	// Not enough space for the update
	@Test
	public void outOfSpaceScreenShowsTheShortfallAndEnds() throws Exception
	{
		// Zero free and zero available blocks, so the shown shortfall replaces {SIZE} with 1.
		ShadowStatFs.registerStats(sd, 100, 0, 0);
		GameInstaller gi = startUpdate();
		click(gi, R.id.data_downloader_yes);
		awaitScreen(gi, GameInstaller.LAYOUT_SD_SPACE_INFO);
		assertEquals(gi.getString(R.string.NO_ENOUGH_SPACE_AVAILABLE).replace("{SIZE}", "1"), text(gi));
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
	}

	// The update check answers that nothing newer is released
	@Test
	public void updateCheckWithNoLiveReleaseGoesOn() throws Exception
	{
		// An install time 8 days back makes the update check due. With no liveVersion set, the
		// server reports nothing newer.
		installed(8);
		GameInstaller gi = start();
		assertEquals(1, result(gi));
	}

	// A newer version is released: asked, yes opens its download page
	@Test
	public void updateCheckWithANewerReleaseAsksAndOpensItsPage() throws Exception
	{
		installed(8);
		StandInServer.set("liveVersion", "1.1.3");
		GameInstaller gi = start();
		awaitScreen(gi, GameInstaller.LAYOUT_CONFIRM_UPDATE);
		assertEquals(gi.getString(R.string.STATE_CONFIRM_UPDATE), text(gi));
		click(gi, R.id.data_downloader_yes);
		assertEquals(2, result(gi));
		Intent page = shadowOf(gi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page URL carries the released version as a query parameter.
		assertEquals("https://secure.example/partners/android/download.php?version=1.1.3", page.getDataString());
	}

	/**
	 * Installed version 1.1.2 (t1.bin = "hello"), update check due, the APK check already done in
	 * this process; the data server serves 1.1.3. The installer then asks to update.
	 */
	private GameInstaller startUpdate() throws Exception
	{
		installed(8);
		setStatic("sUpdateAPK", false);
		// The pack folder mirrors the install layout: d/t1.bin with new content, d/e/t2.bin as a
		// new file, and libgame.so at its root.
		File pack = tmp.newFolder("pack");
		write(new File(pack, "d/t1.bin"), "hullo");
		write(new File(pack, "d/e/t2.bin"), "second file");
		write(new File(pack, "libgame.so"), "not a library");
		StandInServer.set("dataPack", pack.getPath());
		// The server offers the pack as 1.1.3, newer than the installed 1.1.2 written as 112.
		StandInServer.set("dataVersion", "1.1.3");
		GameInstaller gi = start();
		awaitScreen(gi, GameInstaller.LAYOUT_CONFIRM_UPDATE);
		return gi;
	}

	/** What a finished licensed install of 1.1.2 leaves; its install time daysAgo days back. */
	private void installed(int daysAgo) throws Exception
	{
		CRC32 crc = new CRC32();
		crc.update("hello".getBytes());
		// Tab-separated entry for d/t1.bin that ends with the CRC32 of "hello". It matches the
		// file written under sd, so the installed data counts as complete.
		write(new File(APP + "pack.info"), ".\\d\tt1.bin\tt1.bin.zip\t0\t100\t5\t" + crc.getValue() + "\n");
		write(new File(sd, "d/t1.bin"), "hello");
		write(new File(APP + "prefs/gl_ver"), "112");
		// Seconds since the epoch followed by a slash; daysAgo 8 puts it 691200 seconds back.
		write(new File(sd, "InsTime"), (System.currentTimeMillis() / 1000 - daysAgo * 86400L) + "/");
		app.getSharedPreferences("GameActivityPrefs", 0).edit().putInt("CurrentVersion", 112).commit();
	}

	private GameInstaller start()
	{
		// Window focus is delivered after setup, as a shown window would receive it.
		return Robolectric.buildActivity(GameInstaller.class).setup().windowFocusChanged(true).get();
	}

	private void await(BooleanSupplier done) throws Exception
	{
		// Polls every 10 ms for up to 20 seconds, idling the main looper on each pass so posted
		// screen changes run. One last idle after success flushes work queued at that moment.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitScreen(GameInstaller gi, int screen) throws Exception
	{
		await(() -> gi.currentLayout == screen);
	}

	private void click(GameInstaller gi, int id) throws Exception
	{
		// Waits until the button exists and is shown, since layouts are swapped by posted work and
		// an old or hidden view should not be pressed.
		await(() -> gi.findViewById(id) != null && gi.findViewById(id).isShown());
		gi.findViewById(id).performClick();
	}

	private int result(GameInstaller gi) throws Exception
	{
		// Waiting for finish makes sure the result code has been set before it is read.
		await(() -> gi.isFinishing());
		return shadowOf(gi).getResultCode();
	}

	private static String text(GameInstaller gi)
	{
		return ((TextView) gi.findViewById(R.id.data_downloader_main_text)).getText().toString();
	}

	private static void write(File file, String content) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void delete(File file)
	{
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		// Directories are emptied first because File.delete removes only empty ones.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	private static Object getStatic(String name) throws Exception
	{
		// setAccessible lets reflection read private statics, and the null receiver works because
		// the field is static.
		Field field = GameInstaller.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(String name, Object value) throws Exception
	{
		// Same lookup as getStatic, used to write private static flags before the installer
		// starts.
		Field field = GameInstaller.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
