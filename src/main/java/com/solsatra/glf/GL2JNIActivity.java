/*
 * Hosts a native game in an Android activity. onStart, onResume and onConfigurationChanged each
 * call startGame once canStartGame allows it; startGame records the running activity in the static
 * instance, locks landscape, initialises GL2JNILib and reports the slide state to the native side.
 * The static methods whose names begin with s, and the helpers that read instance, forward to that
 * activity, so they depend on startGame having run. Key, pause and resume events go to GL2JNILib,
 * and the paused flag keeps native pause and resume calls paired. Integers persist in the
 * "MySavedData" preferences file, and trophy flags in a text file under GL2JNILib.resourcePath.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftKRHP.DRM.Gloft.GloftDRM;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftKRHP.GameActivity;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GL2JNIActivity extends Activity {
	/**
	 * Assigned only by startGame and null before it, so the static wrappers that dereference it
	 * throw a NullPointerException if called earlier.
	 */
	public static GL2JNIActivity instance = null;

	private static final String TAG = "GLF";
	/**
	 * Written only by sKeepScreenOn; the keepScreenOn() method below does not read it.
	 */
	public static boolean keepScreenOn = false;
	public static GL2JNIView view;
	private Process process = null;

	/**
	 * Created by startGame as a full wake lock tagged "GL2JNIActivity".
	 */
	private static PowerManager.WakeLock wakeLock;
	public static RelativeLayout layout;
	private static GloftDRM drm = null;

	/**
	 * Lazily creates drm from instance, and device if still null. The result starts as
	 * Device.getKeyBytes() and is replaced by the default-charset bytes of drm.getDeviceInfo(). If
	 * that call throws, or returns null so getBytes throws, the key bytes are returned instead.
	 */
	public static byte[] getDrmBytes() {
		if (drm == null) {
			drm = new GloftDRM(instance);
		}
		if (device == null)
			device = new Device();
		byte[] data = Device.getKeyBytes();
		try {
			String deviceInfo = GL2JNIActivity.drm.getDeviceInfo();
			data = deviceInfo.getBytes();
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * Reports whether the Wi-Fi network is connected, not whether the radio is switched on; it
	 * goes through instance, so startGame must have run.
	 */
	public static boolean IsWifiEnabled() {
		ConnectivityManager connManager = (ConnectivityManager) instance
				.getApplication().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * Ignored below API 9 and before startGame has set instance and gameStarted, so early requests
	 * are dropped rather than queued.
	 */
	public static void SetOrientation(int orientation) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			if (instance != null) {
				if (instance.gameStarted) {
					instance.setRequestedOrientation(orientation);
				}
			}
		}
	}

	/**
	 * Returns a Configuration field whose value 1 (the _NO constant) means open and 2 (_YES) means
	 * hidden. For devices matched by isXperiaPlayDevice with an 11-character Build.ID, the last
	 * three characters are parsed: a tail of "183" picks hardKeyboardHidden and "368" picks
	 * navigationHidden. A non-numeric tail throws NumberFormatException.
	 */
	private int getSlideState(Configuration newConfig) {

		if (isXperiaPlayDevice() == true) {

			if (Build.ID.length() == 11)
			{
				String buildVersion = Build.ID.substring(8);
				int version = Integer.parseInt(buildVersion);
				if (version < 184) {
					return newConfig.hardKeyboardHidden;
				} else {
					return newConfig.navigationHidden;
				}
			}
			return newConfig.navigationHidden;

		} else {
			return newConfig.hardKeyboardHidden;
		}
	}

	/**
	 * Same preferences file and keys as sPutStoredInt; commit writes synchronously on the calling
	 * thread.
	 */
	private void saveInt(String key, int value) {
		SharedPreferences settings = getSharedPreferences("MySavedData",
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);

		editor.commit();
	}

	private int loadInt(String key, int defaultValue) {
		SharedPreferences settings = getSharedPreferences("MySavedData",
				Activity.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	private void setScreenLock(boolean enable) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("ZEUS", "@@@@getNavigationHidden(newConfig) = "
				+ newConfig.navigationHidden);

        // getSlideState is evaluated up to twice. 1 enables the slide on both the native and Java
        // sides, 2 disables it, and any other value, such as 0 for undefined, leaves the state
        // unchanged.
        if(getSlideState(newConfig) == 1)
		{
			GL2JNILib.nativeIsSlideChanged(true);
			GL2JNILib.slideEnabled = true;
			
			Log.d("ZEUS", " s_IsSlideEnabled(true);");
		}
		else if(getSlideState(newConfig) == 2)
		{
			GL2JNILib.nativeIsSlideChanged(false);
			GL2JNILib.slideEnabled = false;
			Log.d("ZEUS", " s_IsSlideEnabled  false");
		}

		// A configuration change can arrive before startGame, for example the orientation change
		// that startGame itself requests. Running startGame here keeps its setup from being
		// skipped; a later startGame then sees gameStarted and does nothing. Like onStart, it waits
		// for canStartGame, so a configuration change cannot start the game past the installer.
		if (gameStarted == false && canStartGame()) {
			startGame();
		}
	}

	/**
	 * Prefers the contents of raw resource igli and falls back to the device key bytes only when
	 * reading that resource returns null.
	 */
	public static byte[] loadDeviceBytes() {
		byte bytes[] = Device.getKeyBytes();

		byte igliKey[] = SUtils.ReadFileByte(R.raw.igli);
		if (igliKey == null) {
			return bytes;
		}
		return igliKey;

	}

	/**
	 * Created in onCreate, and again in getDrmBytes if still null, before the static Device
	 * helpers are called.
	 */
	private static Device device = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "GL2JNIActivity::onCreate");
		SUtils.setContext(this);		
		
		device = new Device();
		// libraryName defaults to "gl2jni"; a subclass must call setLibraryName before invoking
		// super.onCreate for another library to load. No view is built here; createView does that.
		System.loadLibrary(libraryName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.isTaskRoot();
		// The flag is a constant true, so the branch below runs on every destroy.
		final boolean isInstallerfinish = true;

		if (isInstallerfinish) {

			// A relaunchState of 0 ends the whole process. Any other value is reset to 0, so the
			// destroy after it kills the process.
			if (GameActivity.relaunchState == 0) {
				Log.d("GAME","onDestroy: isInstallerfinish = "+GameActivity.relaunchState);

				android.os.Process.killProcess(android.os.Process.myPid());
			}else{
				GameActivity.relaunchState = 0;
			}

		}
	}

	public static Activity getActivity() {
		return instance;
	}


	private static void updateAccelerometer() {
	}

	public static boolean keepScreenOn() {
		return false;
	}

	private void startGame() {
		if (gameStarted == false) {
			Log.d("ZEUS", "startGame");
			// instance is set here rather than in onCreate, so the static helpers that dereference
			// it need startGame to have run first.
			if(instance != this)
			{
				instance = this;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			// Uses instance, so the assignment above must come first.
			PowerManager pm = (PowerManager) instance
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"GL2JNIActivity");
			
			GL2JNILib.init();
			// Set only after GL2JNILib.init returns; if init throws, gameStarted stays false and
			// the next lifecycle call retries the whole setup.
			gameStarted = true;
			if (isXperiaPlayDevice() == true) {
				Log.d("ZEUS", "GL2JNILib.nativeSetXperiaPlay(true);");
				GL2JNILib.nativeSetXperiaPlay(true);
				GL2JNILib.zeusDevice = true;

				Configuration newConfig = instance.getResources()
						.getConfiguration();
				// True when the current configuration reports navigation as NAVIGATIONHIDDEN_NO.
				boolean navHidden = ((isXperiaPlayDevice() == true) && (newConfig.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO));
				Log.d("ZEUS", "isSlide " + (navHidden ? "true" : "false"));
				GL2JNILib.nativeIsSlideChanged(navHidden);
				// This is the activity's own private slideEnabled, separate from
				// GL2JNILib.slideEnabled, which onConfigurationChanged updates.
				slideEnabled = true;
			} else {
				Log.d("ZEUS", "GL2JNILib.nativeSetXperiaPlay(false);");
				GL2JNILib.nativeSetXperiaPlay(false);
				GL2JNILib.zeusDevice = false;
			}
		}
	}

	private boolean isSlideMode() {
		// Reads the configuration through instance, so it needs startGame to have run.
		Configuration newConfig = instance.getResources().getConfiguration();
		return ((isXperiaPlayDevice() == true) && (newConfig.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO));
	}

	public static String getUserAgent() {
		return Device.getUserAgent();
	}

	public static String getIMEI() {
		return Device.getIMEI();
	}

	protected boolean pointerSetupDone = false;

	@Override
	public void onUserInteraction() {
		// Runs the reflection setup once on the first user interaction; the flag is set even when
		// that setup fails, so it is not retried.
		if (!pointerSetupDone) {
			enableTouchpadPointer();
			pointerSetupDone = true;
		}
	}

	private Handler handler = new Handler();

	// Asks the view root, through reflection, to process position events
	private void enableTouchpadPointer() {
		try {
			View rootView = this.getWindow().getDecorView()
					.getRootView();
			if (rootView == null) {
				System.out.println("root is null");
				return;
			}

			// The parent of the decor root is the window's view root, which receives the call by
			// method name.
			ViewParent privateView = rootView.getParent();
			if (privateView == null) {
				return;
			}

			// If the view root has no such method, getMethod throws and the inner catch drops it
			// silently, unlike other failures, which are printed.
			try {
				Class[] argTypes = new Class[1];
				argTypes[0] = boolean.class;
				Method setMethod = privateView.getClass().getMethod(
						"setProcessPositionEvents", argTypes);
				setMethod.invoke(privateView, true);
			} catch (Exception e) {
			}

		} catch (Exception e) {
			System.out.println("Unable to set processTouchpadAsPointer: "
					+ e.toString());
		}
	}

	public void postExit() {
		// handler is created with the activity, on the thread that constructed it, so ExitRunnable
		// runs there after the current message.
		handler.post(new ExitRunnable(this));
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Checked by onStart, onResume and onConfigurationChanged before each startGame call; an
	 * override that returns false holds back the game setup.
	 */
	public boolean canStartGame() {
		return true;
	}

	public final boolean isXperiaPlayDevice() {
		String deviceStr = Build.MANUFACTURER + "_" + Build.MODEL;
		Log.d(TAG, "deviceType " + deviceStr);

		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ConfigurationInfo configInfo = activityManager
				.getDeviceConfigurationInfo();
		// The device configuration must require DPAD navigation and no keyboard, and the
		// manufacturer_model string must contain one of the listed substrings. A match on "R800"
		// already covers the longer R800 variants. Each call logs the device string.
		return ((configInfo.reqNavigation == Configuration.NAVIGATION_DPAD) && (configInfo.reqKeyboardType == Configuration.KEYBOARD_NOKEYS) && ((deviceStr
				.indexOf("R800") != -1) || (deviceStr.indexOf("R800x") != -1)
				|| (deviceStr.indexOf("R800i") != -1)
				|| (deviceStr.indexOf("SO-01D") != -1) || (deviceStr
				.indexOf("R800a") != -1)));
	}

	/**
	 * Gates startGame and native pause and resume. sExitGame sets it back to false, so a later
	 * onStart or onResume runs startGame again.
	 */
	public boolean gameStarted = false;

	private String libraryName = "gl2jni";

	/**
	 * Keeps GL2JNILib.onPause and onResume alternating. Pause fires only when not paused, and
	 * resume only when paused.
	 */
	public boolean paused = false;

	public final void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (GL2JNIActivity.view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides any soft keyboard attached to the focused view before the GL view pauses.
			if (imm != null && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			GL2JNIActivity.view.onPause();
		}
		
		if(gameStarted && paused == false)
		{
			GL2JNILib.onPause();
			paused = true;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "GL2JNIActivity::onResume");
		if (canStartGame() == true) {
			Log.i(TAG, "GL2JNIActivity::onResume(), startGame()");
			startGame();
			if (view != null) {
				Log.i(TAG, "GL2JNIActivity::onResume(), m_view.onResume()");
				view.onResume();

				view.requestFocus();
			}
			Log.i(TAG, "GL2JNIActivity::onResume(), GL2JNILib.onResume() GL2JNIView.sbIsFocused = " + GL2JNIView.hasFocus);
			// Native resume also waits for the view to report focus; if it lacks focus, paused
			// stays true and a later onResume tries again.
			if(gameStarted && paused && GL2JNIView.hasFocus)
			{
				Log.i(TAG, "GL2JNIActivity::onResume(), GL2JNILib.onResume()");
				GL2JNILib.onResume();
				paused = false;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (canStartGame() == true) {
			startGame();		
		}
	}

	// Volume keys are left to the system; back-key scan codes 304/305 are sent as game key 1004
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		String deviceStr = Build.MANUFACTURER + "_" + Build.MODEL;
		// A back event with scan code 305 becomes game key 1004 on any device, while 304 does so
		// only on one listed model; every other back event passes its own key code.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getScanCode() == 305
				|| (event.getScanCode() == 304 && deviceStr.indexOf("SO-01D") != -1))) {
			GL2JNILib.OnKeyDown(1004);
		} else {
			GL2JNILib.OnKeyDown(keyCode);
		}
		// Returning true consumes every non-volume key, including back, so the default back
		// handling never finishes the activity.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		String deviceStr = Build.MANUFACTURER + "_" + Build.MODEL;
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getScanCode() == 305
				|| (event.getScanCode() == 304 && deviceStr.indexOf("SO-01D") != -1))) {
			GL2JNILib.OnKeyUp(1004);
		} else {
			GL2JNILib.OnKeyUp(keyCode);
		}
		return true;
	}


	/**
	 * Width of the default display in pixels for the current orientation, through the older
	 * Display.getWidth call.
	 */
	public final int getScreenWidth() {
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		return d.getWidth();
	}

	public final int getScreenHeight() {
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		return d.getHeight();
	}

	public void setResourcePath(String aResourcePath) {
		GL2JNILib.setResourcePath(aResourcePath);
	}

	public final void enableAccelerometer(boolean enable, float updatesPerSecond) {
		System.out.print("enableAccelerometer " + enable + ": "
				+ updatesPerSecond + " Hz");
		// Only the flag is stored; no sensor is registered here.
		accelerometerEnabled = enable;
	}

	public String getOBBFilename(boolean getMain) {
		return "";
	}

	private boolean accelerometerEnabled;

	private static String getOBBFolder() {
		// External storage root followed by the obb folder named after this package.
		return Environment.getExternalStorageDirectory()
				+ "/Android/obb/com.solsatra.android.GAND.GloftKRHP";
	}

	public int getFreeDiskSpace() {
		return 0;
	}

	public void OnGLLiveClosed() {
		Log.d("GAME", "GL2JNIActivity.OnGLLiveClosed");
		GL2JNILib.OnGLLiveClosed();
	}

	public void OnIGPClosed() {
		Log.d("GAME", "GL2JNIActivity.OnIGPClosed");
		GL2JNILib.OnIGPClosed();
	}

	public void launchGLive(int language, String gameId, String trophies) {

		try {
			// A negative language is clamped to 0. The trophies argument is not used.
			if (language < 0) {
				language = 0;
			}
			String packageName = getPackageName();

			// The target class name is built from the runtime package name, so it must be declared
			// under that package. Any Throwable, including a missing activity, is printed rather
			// than thrown.
			String className = packageName + ".GLiveMain";
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.putExtra("language", language);
			intent.putExtra("gginame", gameId);
			Log.d(TAG, "startActivity: " + className);
			startActivity(intent);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void launchIGP(int language, String gameCode) {
		if (language < 0) {
			language = 0;
		}
		// Class.forName probes whether the freemium activity exists before it is started. A
		// successful start returns early. A missing class, or any other failure, falls through to
		// the plain IGPActivity attempt below.
		try {
			String packageName = getPackageName();
			String className = packageName + ".IGPFreemiumActivity";
			Class.forName(className);

			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.putExtra("language", language);
			intent.putExtra("gamecode", gameCode);
			Log.d(TAG, "startActivity: " + className);
			startActivity(intent);
			return;

		} catch (ClassNotFoundException cnfe) {
		} catch (Throwable t) {
			t.printStackTrace();
		}
		try {
			String packageName = getPackageName();
			String className = packageName + ".IGPActivity";
			Class.forName(className);
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.putExtra("language", language);
			intent.putExtra("gamecode", gameCode);
			Log.d(TAG, "startActivity: " + className);
			startActivity(intent);

		} catch (ClassNotFoundException cnfe) {
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public void showKeyboard(int keyboardType, String hintText) {
		Log.d("GAME","GL2JNIActivity.ShowKeyboard not implemented!");
	}

	public byte[] getKeyboardText() {
		Log.d("GAME","GL2JNIActivity.ShowKeyboard not implemented! return null;");
		return null;
	}

	public int isKeyboardVisible() {
		Log.d("GAME","GL2JNIActivity.IsKeyboardVisible not implemented! return 0;");
		return 0;
	}

	public String getGLLiveUsername() {
		return "overrideFail";
	}

	public String getGLLivePassword() {
		return "overrideFail";
	}

	public String getSDFolder() {
		return "";
	}

	public void notifyTrophy(int id) {
		int count = 0;
		try {
			// count is the length of the static array field number_trophy on GLiveMain. If the
			// lookup fails it stays 0, so only id 0 gets past the range check.
			Class<?> trophy = Class
					.forName(getPackageName() + ".GLiveMain");
			Field field = trophy.getField("number_trophy");
			 count = Array.getLength(field.get(null));
			
		} catch (Exception ex) {
			Log.e(TAG, "Notify Trophy count lookup failed: " + ex);
		}
		if (id < 0 || id > count)
			return;

		try {
			// Each slot defaults to 127 and earned trophies are written as 1, one integer per
			// line. With count 3, stored "1,127,127" and id 2, the file becomes "1,127,1".
			int[] t = new int[count];
			for (int i = 0; i < t.length; i++)
				t[i] = 127;
			File file = new File(GL2JNILib.resourcePath + "/androidTrophy.dat");
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(
						GL2JNILib.resourcePath + "/androidTrophy.dat"));
				int i = 0;
				try {
					// Reads lines while buffered data remains. A file with more lines than count,
					// or a non-numeric line, throws and is logged by the outer catch without
					// writing.
					while (reader.ready()) {
						t[i] = Integer.parseInt(reader.readLine());
						i++;
					}
				} finally {
					reader.close();
				}
			} else {
				file.createNewFile();
			}
			t[id] = 1;
			// append false rewrites the whole file with all count values each time.
			FileWriter writer = new FileWriter(file, false);
			for (int i = 0; i < t.length; i++) {
				writer.append(String.valueOf(t[i]));
				writer.append('\n');
			}

			writer.flush();
			writer.close();
		} catch (Exception ex) {
			Log.e(TAG, "Notify Trophy Error ........................."
					+ ex.getMessage());
		}
	}
	private void showWelcome()
	{
		try {
			// Failures of the popup are swallowed, so a missing layout only skips the welcome.
			GLLiveActivity.popupWelcomeUser(this, layout);
		} catch (Exception ex) {
		}
	}
	public  void createView() {
		Log.d(TAG, "GL2JNIActivity::createView");
		// view and layout are static and replaced on each call. layout is the parent that
		// popupWelcomeUser receives.
		view = new GL2JNIView(getApplication(), false);
		layout = new RelativeLayout(this);
		layout.addView(view);
		setContentView(layout);
		view.requestFocus();
	}

	/**
	 * instance must already be set, so this needs startGame to have run first.
	 */
	public static void initTracking()
	{
		Tracking.init((TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE));
		Tracking.onLaunchGame();
	}

	public static void sIGPLaunch(int language, String gamecode)
	{
		instance.launchIGP(language, gamecode);
	}

	public static void sGLLiveLaunch(int language, String gameId,
			String trophies) {
		instance.launchGLive(language, gameId, trophies);
	}

	public static void sGLLiveWelcome()
	{
		GL2JNIActivity activity = GL2JNIActivity.instance;
		try {
			GLLiveActivity.popupWelcomeUser(activity, layout);
		} catch (Exception ex) {
		}
	}
	
	public static byte[] sGetKeyboardText()
	{
		return instance.getKeyboardText();
	}
	
	public static void sShowKeyboard(int keyboardType, String hintText, int displayType)
	{
		instance.showKeyboard(keyboardType, hintText);
	}
	
	public static int sIsKeyboardVisible()
	{
		Log.d("GAME","GL2JNIActivity.sIsKeyboardVisible");
		return instance.isKeyboardVisible();
	}
	
	public static void sSendToBackground()
	{
	    instance.moveTaskToBack(true);
	}

	// Reads a stored int straight from the shared preferences
	public static int sGetStoredInt(String key, int defaultValue)
	{
		return instance.getSharedPreferences("MySavedData", Activity.MODE_PRIVATE).getInt(key, defaultValue);
	}

	// Writes a stored int straight to the shared preferences
	public static void sPutStoredInt(String key, int value)
	{
		// commit is synchronous and its boolean result is ignored.
		SharedPreferences.Editor editor = instance.getSharedPreferences("MySavedData", Activity.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void sExitGame()
	{
		// isFinishing keeps repeated exit calls from posting more ExitRunnables once the activity
		// is finishing.
		if(instance.isFinishing() == false)
		{
			Log.d(TAG, "ExitGame");
			instance.gameStarted = false;
			instance.postExit();			
		}
	}
	
	public static void sShowAlert(String title, String message, String closeText)
	{		
		// runOnUiThread lets callers on any thread use this; AlertRunnable receives the message
		// before the title.
		instance.runOnUiThread(new AlertRunnable(message, title, closeText));
	}
	
	public static void sShowToast(String message)
	{		
		instance.runOnUiThread(new ToastRunnable(message));
	}
	
	public static String sGetOBBFilename(boolean getMain)
	{
		return instance.getOBBFilename(getMain);
	}
	
	public static void sGLLiveNotifyTrophy(int idx)
	{
		instance.notifyTrophy(idx);
	}

	public static void sKeepScreenOn(boolean keep)
	{
		GL2JNIActivity.keepScreenOn = keep;
	}
	
	public static String sGLLiveGetUsername()
	{
		return instance.getGLLiveUsername();
	}
	
	public static String sGLLiveGetPassword()
	{
		return instance.getGLLivePassword();
	}
	
	public static long sGetMilliseconds() {
		// Wall-clock time, so it can jump if the system clock changes.
		return System.currentTimeMillis();
	}

	
	public static void sBrowserLaunch(String address)
	{
		instance.openBrowser(address);
	}


	public void openBrowser(String address)
	{
		// Null or empty addresses are ignored; if no app can handle the URI, the exception is
		// printed and nothing opens.
		if (address != null && address.length() > 0)
		{
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
				startActivity(myIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static boolean slideEnabled = false;


    /**
     * Raised on key-down for the listed models and API levels; nothing in this class lowers it.
     */
    public static boolean skipNextFocusChange = false;
    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {           
            if(event.getAction()==KeyEvent.ACTION_DOWN)
                {
                    String device = Build.MODEL.toLowerCase();
                    // The model is lower-cased, so the comparison ignores case; API levels 12 and
                    // 13 qualify on any model.
                    if(device.equals("adr6330vw") || device.equals("adr6425lvw") || Build.VERSION.SDK_INT==Build.VERSION_CODES.HONEYCOMB_MR1||Build.VERSION.SDK_INT==Build.VERSION_CODES.HONEYCOMB_MR2)    
                    {
                        //ADR6330 and ADR6425 - VERY IMPORTANT
                        skipNextFocusChange = true;
                    }               
            }
            
        	      // The event is always dispatched normally after the flag check, so onKeyDown and
        	      // onKeyUp still receive it.
        	      return super.dispatchKeyEvent(event);
    }  


}
