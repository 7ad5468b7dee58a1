package com.solsatra.android.GAND.GloftKRHP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftKRHP.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNIView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The start: runs the app from the activity its manifest names as launcher, with Robolectric as the
 * Android host, the stand-in servers up and the engine stand-in loaded. It plays only the system's
 * part: it starts each activity the app asks for, hands results back and follows the relaunch. It
 * prints each screen's visible text, saves a PNG of each under target/screens/, and stops when the
 * app exits, the game view is up, or the app waits for its user (on a screen that only
 * acknowledges, such as the licence screen, it presses the one button first, as a user would). With -Dstart.installed=true it
 * first lays out an installed, current data pack where the installer looks. Not a test: the
 * README's start command runs it; the tests use its host part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start
{
	/**
	 * Intents naming another package, or none, go to the opened list instead of being run.
	 */
	static final String PACKAGE = "com.solsatra.android.GAND.GloftKRHP";

	/** An activity the host runs, and the one that asked for it (with its request code). */
	static final class Entry
	{
		ActivityController<? extends Activity> controller;
		/**
		 * The entry that asked for this one; null when it came from outside.
		 */
		Entry requester;
		/**
		 * -1 for a plain start, so no result is handed back.
		 */
		int requestCode;
		/**
		 * The host's own record of whether it resumed the activity, used to pair every resume with
		 * one pause.
		 */
		boolean resumed;
		/**
		 * Receivers the activity registered while starting; dropped when it is destroyed.
		 */
		List<BroadcastReceiver> receivers;

		Activity activity()
		{
			return controller.get();
		}
	}

	/**
	 * Top of the stack is peek(); iteration runs from top to bottom.
	 */
	final ArrayDeque<Entry> stack = new ArrayDeque<>();
	/** What the app asked the system to open outside itself (a browser page, a store). */
	public final List<Intent> opened = new ArrayList<>();
	private boolean print;
	/**
	 * The last printed text, so an unchanged screen is neither printed nor saved again.
	 */
	private String lastScreen = "";
	private int screens;

	@Test
	public void run() throws Exception
	{
		print = true;
		// Reads the start.installed system property; false when it is absent.
		freshInstall(Boolean.getBoolean("start.installed"));
		Context context = RuntimeEnvironment.getApplication();
		start(context.getPackageManager().getLaunchIntentForPackage(PACKAGE), null, -1);
		String end = follow();
		Button only = onlyButton(stack.isEmpty() ? null : stack.peek().activity().getWindow().getDecorView(), new ArrayList<Button>());
		// The one button is pressed once; a second acknowledgement screen after it is left
		// waiting.
		if (end.startsWith("the app waits") && only != null)
		{
			// a screen that only acknowledges, such as the licence screen: the user presses its button
			System.out.println("-- the user presses [" + only.getText() + "]");
			only.performClick();
			end = follow();
		}
		System.out.println("== " + end);
		File log = new File(context.getFilesDir(), "engine.log");
		if (log.exists())
			System.out.println("== engine stand-in's log:\n" + new String(Files.readAllBytes(log.toPath())));
	}

	/** Starts the game from its launcher with an installed pack and returns it once its view is up. */
	public GameActivity game() throws Exception
	{
		// With a current pack the installer has nothing to download and hands over to the game.
		freshInstall(true);
		String end = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE));
		if (!end.startsWith("the game view"))
			throw new AssertionError(end);
		return (GameActivity) stack.peek().activity();
	}

	/** Starts the activity an intent from outside the app names (a launcher, a notification) and follows the app. */
	public String launch(Intent intent) throws Exception
	{
		start(intent, null, -1);
		return follow();
	}

	/** Opens the GLive portal from the running game as the engine does, and returns it. */
	public GLLiveActivity portal() throws Exception
	{
		GL2JNIActivity.sGLLiveLaunch(0, "50168", "1,0,1");
		settle();
		return (GLLiveActivity) stack.peek().activity();
	}

	/**
	 * A new install in a new process: no app data, the process's statics as loaded, storage
	 * mounted; with a pack, the files a finished download leaves.
	 */
	public static void freshInstall(boolean withPack) throws Exception
	{
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File app = new File("/data/data/" + PACKAGE);
		delete(app);
		// firstLaunch is set true and the other flags false, as in a newly loaded process.
		for (String field : new String[] { "firstLaunch", "billingInitialized", "pushInitialized", "powerAConnected", "pendingFocusResume" })
			ReflectionHelpers.setStaticField(GameActivity.class, field, field.equals("firstLaunch"));
		GameActivity.relaunchState = 0;
		GameActivity.lastEventTime = 0;
		GameInstaller.sbStarted = false;
		ReflectionHelpers.setStaticField(GameInstaller.class, "sUpdateAPK", true);
		GameInstaller.s_isInstallerFail = false;
		if (!withPack)
			return;
		Context context = RuntimeEnvironment.getApplication();
		File data = new File(context.getExternalFilesDir(null), "GloftKRHP");
		byte[] content = "game data".getBytes();
		CRC32 crc = new CRC32();
		crc.update(content);
		write(new File(data, "data/game.dat"), content);
		// The pack line's size and CRC are taken from the content, so changing "game data" (9
		// bytes) keeps them matching.
		write(new File(app, "pack.info"), (".\\data\tgame.dat\tgame.zip\t0\t20\t" + content.length + "\t" + crc.getValue() + "\n").getBytes());
		write(new File(app, "prefs/gl_ver"), "112".getBytes());
		// Points the installer at the folder that holds the pack.
		context.getSharedPreferences(GameInstaller.mPreferencesName, 0).edit().putString("SDFolder", data.getPath()).commit();
	}

	static void write(File file, byte[] content) throws Exception
	{
		// Parent folders are created first; an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(content);
		}
	}

	static void delete(File file)
	{
		// listFiles gives null for a plain or missing file, which ends the recursion; failed
		// deletes are not reported.
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	/** Runs the app until it exits, its game view is up or nothing happens for ten seconds. */
	String follow() throws Exception
	{
		long quietSince = System.currentTimeMillis();
		while (true)
		{
			// The non-short-circuit | makes screen() run even when settle() already did work, so
			// no screen is missed.
			if (settle() | screen())
				quietSince = System.currentTimeMillis();
			if (ShadowProcess.wasKilled(Process.myPid()) || stack.isEmpty())
				return "the app exited";
			// The game counts as up only when the top activity is resumed and the GL view sits in
			// its window.
			if (stack.peek().resumed && GL2JNIActivity.view != null && GL2JNIActivity.view.getRootView() == stack.peek().activity().getWindow().getDecorView())
				return "the game view is up";
			if (System.currentTimeMillis() - quietSince > 10000)
				return "the app waits for its user";
			// Real time passes so work on other threads (the servers, the installer) can post
			// back.
			Thread.sleep(50);
		}
	}

	/** Runs what is due on the UI thread, then each start and finish the app asked for; true if any. */
	boolean settle() throws Exception
	{
		boolean any = false;
		while (true)
		{
			// Advancing the clock 50 ms also runs delayed posts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Robolectric's activities report the focus they were told: tell them their window's
			for (Entry e : stack)
				shadowOf(e.activity()).setCurrentFocus(e.activity().getWindow().getCurrentFocus());
			Entry requester = null, finishing = null;
			IntentForResult started = null;
			for (Entry e : stack)
			{
				// Only the first request, from the top down, is taken each round;
				// getNextStartedActivityForResult consumes it.
				if (started == null && (started = shadowOf(e.activity()).getNextStartedActivityForResult()) != null)
					requester = e;
				if (finishing == null && e.activity().isFinishing())
					finishing = e;
			}
			// Starts are handled before finishes, one per round, until neither is left.
			if (started != null)
			{
				// the host takes it: its twin in the list of plain starts goes too
				shadowOf(requester.activity()).getNextStartedActivity();
				start(started.intent, requester, started.requestCode);
			}
			else if (finishing != null)
				finish(finishing);
			else
				return any;
			any = true;
		}
	}

	/** Starts the activity an intent names, over the one on top, as the system does. */
	void start(Intent intent, Entry requester, int requestCode) throws Exception
	{
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(PACKAGE))
		{
			opened.add(intent);
			if (print)
				System.out.println("-- the system opens " + intent);
			return;
		}
		Entry under = stack.peek();
		// The activity underneath is paused before the new one is created, in the device's order.
		if (under != null && under.resumed)
		{
			under.controller.windowFocusChanged(false).pause();
			under.resumed = false;
		}
		Entry e = new Entry();
		e.controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
		e.requester = requester;
		e.requestCode = requestCode;
		stack.push(e);
		List<BroadcastReceiver> before = receivers();
		e.controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
		e.resumed = true;
		// Receivers that appeared during the launch are counted as this activity's.
		e.receivers = receivers();
		e.receivers.removeAll(before);
		// The one underneath is stopped only after the new one is visible; if it is finishing,
		// finish() handles it.
		if (under != null && !under.activity().isFinishing())
			under.controller.stop();
	}

	/** Ends a finishing activity; the one under it gets its result and comes back, as on a device. */
	void finish(Entry e)
	{
		// Only removing the top brings another activity back.
		boolean top = stack.peek() == e;
		if (e.resumed)
			e.controller.windowFocusChanged(false).pause();
		e.resumed = false;
		stack.remove(e);
		Entry next = stack.peek();
		if (top && next != null)
		{
			// Restarted before it gets the result and is resumed, in the device's order.
			next.controller.restart();
			// a killed process runs no further (Robolectric's killProcess only records it)
			if (ShadowProcess.wasKilled(Process.myPid()))
				return;
			// The result goes only to the activity that asked, and only for a request code of 0 or
			// more.
			if (e.requester == next && e.requestCode >= 0)
				shadowOf(next.activity()).callOnActivityResult(e.requestCode, shadowOf(e.activity()).getResultCode(), shadowOf(e.activity()).getResultIntent());
			// An activity that finished while getting the result is not resumed; the next round
			// ends it.
			if (!next.activity().isFinishing())
			{
				next.controller.resume().windowFocusChanged(true);
				next.resumed = true;
			}
		}
		// The finished activity is stopped and destroyed only after the one beneath is back.
		e.controller.stop().destroy();
		// as on a device, a destroyed activity's receivers that it left registered are dropped
		for (BroadcastReceiver receiver : e.receivers)
			if (receivers().contains(receiver))
				RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
	}

	static List<BroadcastReceiver> receivers()
	{
		List<BroadcastReceiver> receivers = new ArrayList<>();
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			receivers.add(wrapper.broadcastReceiver);
		return receivers;
	}

	/** Prints the top screen's visible text and saves its picture when it changed; true if it did. */
	boolean screen() throws Exception
	{
		if (!print || stack.isEmpty())
			return false;
		Activity activity = stack.peek().activity();
		View root = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> text = new ArrayList<>();
		texts(root, text);
		if (dialog != null && dialog.isShowing())
			texts(dialog.getWindow().getDecorView(), text);
		String shown = activity.getClass().getSimpleName() + ":\n  " + String.join("\n  ", text);
		// A screen not yet laid out has width 0 and cannot be drawn; lastScreen stays as it was so
		// it is tried again.
		if (shown.equals(lastScreen) || root.getWidth() == 0)
			return false;
		lastScreen = shown;
		// Two-digit numbering keeps the files in order: the first is 01-<activity>.png.
		File png = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
		png.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing())
		{
			View window = dialog.getWindow().getDecorView();
			// The dialog is drawn centred over the activity.
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless; the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen " + screens + " (" + png + ") " + shown);
		return true;
	}

	/** The screen's one visible button, or null when it has none or several. */
	static Button onlyButton(View view, List<Button> found)
	{
		// Hidden views and their children are skipped.
		if (view != null && view.isShown())
		{
			if (view instanceof Button)
				found.add((Button) view);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					onlyButton(((ViewGroup) view).getChildAt(i), found);
		}
		// Every level returns the count so far; only the outermost result counts, and found must
		// start empty.
		return found.size() == 1 ? found.get(0) : null;
	}

	static void texts(View view, List<String> out)
	{
		if (!view.isShown())
			return;
		// Empty texts are left out; buttons are shown in brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString());
		if (view instanceof WebView)
			out.add("(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
		if (view instanceof GL2JNIView)
			out.add("(game view)");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
