/*
 * Hosts the game's native renderer and connects it to the Android platform. Startup runs in a
 * fixed order: onCreate checks the signing certificate, registers a receiver and attaches the
 * external controller, then the first onResume starts the installer activity and returns. The
 * installer's result, handled in onActivityResult, either exits the process or relaunches this
 * activity; only then does canStartGame return true. Native code calls the overridden methods to
 * show the keyboard, open the browser or companion screens, read paths and quit. Static flags keep
 * billing and push setup to once per process.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftKRHP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftKRHP.iab.InAppBilling;
import com.solsatra.android.GAND.GloftKRHP.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glf.GL2JNIView;

import java.util.Locale;

public class GameActivity extends GL2JNIActivity implements ControllerListener
{
	/**
	 * Ten minutes, in milliseconds.
	 */
	static long	lowBatteryAlertIntervalMs	= 600000;
	static float	lowBatteryLevel		= 0.25f;
	/**
	 * Set to 1 just before onActivityResult starts a fresh instance of this activity.
	 */
	public static int		relaunchState		= 0;
	private static boolean	billingInitialized	= false;
	private static boolean	pushInitialized		= false;
	/**
	 * Stays true until the installer returns a result. onPause sets it back to true when the
	 * activity is finishing, so the next instance runs the installer again.
	 */
	private static boolean	firstLaunch			= true;
	/**
	 * Set in onCreate; ShowAlert, getActivityContext and postExit all read it, so they need
	 * onCreate to have run first.
	 */
	public static GameActivity current = null;
	private static boolean	powerAConnected		= false;
	static boolean pendingFocusResume = false;
	static boolean focusResumed;
	public static long			lastEventTime = 0;
	/**
	 * Hidden text field used for soft keyboard input. It is created in onCreate or createView and
	 * dropped in onPause when finishing.
	 */
	private FakeEditText fakeEditText = null;
	private Handler				handler			= new Handler();
	public Controller			controller		= null;
	boolean gameLanguageAvailable = false;
	/**
	 * Registered in onCreate. It is unregistered in postExit and on the relaunch path of
	 * onActivityResult.
	 */
	private final BroadcastReceiver receiver	= new BatteryStateReceiver(this);

	
	/**
	 * Compares the character form of each signing certificate with the embedded string. The first
	 * mismatch kills the process at once. If the package lookup throws, the trace is printed and
	 * startup continues.
	 */
	private void verifySignature()
	{
	
		String myKey = "3082024d308201b6020900e40b12fbd1c5d6f5300d06092a864886f70d0101050500306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d301e170d3131313230323032313032395a170d3339303431383032313032395a306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100ac059a3fcbe1cba6aeba3ce8daeec3cb7fd2707d6f2fb83a591558cf843ae96e9c8a4df2da28487309a0ef0a48d45e35e04b99ee3b47454639d27181de8ea22738a769efaa9331cec940a8ad0aa9a7f39a0149ffd19a1b2f25a3c88ae413028a99b2764a34da0b11411929a23cd9e5b8f910309fd80f24a1b6069595445b91090203010001300d06092a864886f70d01010505000381810083636688bb623b001db110d03b9ace093b4b7fec8a5c55874e978b9ae9ec1ff74f0f4c8ab404d5aaec0ea7fbcf6fc2c4cb18abba2e50c84096c2146084eb83547ea1daa7cc2be020880de962aa9d1ae44219e032edaacebc208341fbc487db61a87b4b1a3d830829c91a62e28590baf19f4dc26e990d95491d72b5a73f05b3ac";  
		
		try
		{
			PackageManager pm = getPackageManager();  
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES); 
			Signature[] sigs = info.signatures;
						
			for(Signature sig : sigs)
			{  
				if(!sig.toCharsString().equals(myKey))
				{
				   Process.killProcess(Process.myPid()); 
				   return;
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs before onCreate. The resource path comes from getSDFolder, which falls back to its
	 * default path when the stored preference is empty.
	 */
	public GameActivity()
	{
		super();
		instance = this;
		
		setLibraryName("KRHP");
		
		GL2JNILib.setResourcePath(getSDFolder());
	}
	
	public static boolean IsPowerAConnected()
	{
		return powerAConnected;
	}	
	
	/**
	 * The dialog is built on the caller's thread but shown on the UI thread through
	 * GameActivity.current, so that must already be set by onCreate. The OK button only closes
	 * the dialog.
	 */
	public static void ShowAlert(String sTitle, String sMsg, String sOK)
	{
		Builder builder = new AlertDialog.Builder(GameActivity.current);
		 
		builder.setTitle(sTitle);
		builder.setMessage(sMsg);
		builder.setPositiveButton(sOK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dlg, int sumthin)
			{
			}
		});
		
		class DialogShowTask implements Runnable
		{
			private Builder b;
			public DialogShowTask(Builder b_)
			{
				this.b = b_;
			}
			public void run()
			{
				this.b.create().show();
			}
		};
 
		GameActivity.current.runOnUiThread(new DialogShowTask(builder));
	}	
	
	
	/**
	 * Picks the localized connect notice by language and notice number. Languages 1 to 9 each have
	 * their own strings, and 0 or any other value uses the _EN strings. For example, lang_id 4
	 * with moga_id 2 returns SP_NOTICE_CONNECT_MOGA_2_IT, and lang_id 12 with moga_id 3 returns
	 * SP_NOTICE_CONNECT_MOGA_3_EN. A moga_id outside 1 to 3 returns the empty string.
	 */
	String GetBatteryText(int lang_id, int moga_id)
	{
		String notice = "";
		
		switch(lang_id)
		{
			case 1:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_FR);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_FR);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_FR);break;
				}
				break;
			case 2:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_GE);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_GE);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_GE);break;
				}
				break;
			case 3:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_SP);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_SP);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_SP);break;
				}				
				break;
			case 4:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_IT);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_IT);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_IT);break;
				}
				break;
			case 5:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_BR);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_BR);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_BR);break;
				}
				break;
			case 6:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_JP);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_JP);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_JP);break;
				}				
				break;
			case 7:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_KR);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_KR);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_KR);break;
				}				
				break;
			case 8:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_SC);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_SC);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_SC);break;
				}				
				break;
			case 9:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_RU);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_RU);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_RU);break;
				}				
				break;
			case 0:
			default:
				switch(moga_id)
				{
					case 1: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_1_EN);break;
					case 2: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_2_EN);break;
					case 3: notice=getString(R.string.SP_NOTICE_CONNECT_MOGA_3_EN);break;					
				}
				break;
		}	
		
		return notice;
	}
	
	public static Activity getActivityContext()
	{
		return GameActivity.current;
	}

	
	/**
	 * Returns true only when the installer activity was actually started. onResume then stops
	 * early and finishes its setup on a later resume. If the installer has already started, or the
	 * launch throws, it returns false and setup continues.
	 */
	private boolean launchInstaller()
	{
		if(GameInstaller.sbStarted == false)
		{
			try
			{
				Intent intentToLaunch = new Intent();
				// The target class is named by string and the launching intent's extras are copied
				// over. Request code 100 is what onActivityResult uses to recognize the installer.
				intentToLaunch.setClassName(getPackageName(), getPackageName() + ".installer."+"GameInstaller");
				intentToLaunch.putExtras(getIntent());

				startActivityForResult(intentToLaunch, 100);
				
				return true;
			}
			catch(Exception e)
			{
				Log.e("GAME", "exception=" + e.toString());
			}
		}
		
		return false;
	}
	
	
	@Override
	public void OnGLLiveClosed()
	{
		Log.d("GAME", "GameActivity.OnGLLiveClosed");
		super.OnGLLiveClosed();
	}
	
	@Override
	public void OnIGPClosed()
	{
		Log.d("GAME", "GameActivity.OnIGPClosed");
		super.OnIGPClosed();
	}
	
    /**
     * Both names are read from the ExpansionPrefs preferences, and each is empty if nothing was
     * saved.
     */
    @Override
    public final String getOBBFilename(boolean main)
    {
        if(main)
        {
            return SUtils.getPreferenceString("MainFileName", "", "ExpansionPrefs");
        }
        
        return SUtils.getPreferenceString("PatchFileName", "", "ExpansionPrefs");
    }
	
	@Override
	public final void notifyTrophy(int trophy)
	{
	}
	
	/**
	 * Keyboard visibility is decided by whether the hidden text field has focus (see
	 * isKeyboardVisible). A flags value of 0 hides the keyboard only if it is showing. Any other
	 * value opens it, or, if it is already open, restarts input with the new hint.
	 */
	@Override
	public final void showKeyboard(int flags, String hint)
	{
		Log.d("GAME", "ShowKeyboard visible=" + flags);
		if(flags == 0)
		{
			if(isKeyboardVisible() == 1)
				fakeEditText.dismissKeyboard();
		}
		else
		{
			if(isKeyboardVisible() == 0)
				FakeEditText.ShowKeyboard(fakeEditText, handler, getCurrentFocus(), hint);
			else
				fakeEditText.beginInput(hint);
		}
	}
	
	@Override
	public final void launchGLive(int lang, String gameId, String trophies)
	{

		// Negative language ids are clamped to 0. Request code 500 leads to OnGLLiveClosed in
		// onActivityResult.
		if (lang < 0)
			lang = 0;
		
		Intent myIntent = new Intent(this, GLLiveActivity.class);
		myIntent.putExtra("language", lang);
		myIntent.putExtra("gginame", gameId);
		myIntent.putExtra("trophies", trophies);
		
		startActivityForResult(myIntent, 500);
	}
	
	@Override
	public final void setResourcePath(String str)
	{
		GL2JNILib.setResourcePath(str);
	}
	
	@Override
	public final void launchIGP(int lang,String gameCode)
	{
		// Request code 400 leads to OnIGPClosed when this activity returns.
		if (lang < 0)
			lang = 0;
		
		Intent myIntent = new Intent(this, IGPFreemiumActivity.class);
		myIntent.putExtra("language", lang);
		myIntent.putExtra("gamecode", gameCode);
		startActivityForResult(myIntent, 400);
    }
	
	@Override
	public final void createView()
	{
		super.createView();
		Log.d("GAME", "GameActivity::createView");
		// the engine is up, so its language can be asked
		gameLanguageAvailable = true;
		// The GL view is taken out and added again after the hidden text field, so both sit in one
		// layout. The field is recreated here if onPause cleared it.
		layout.removeViewInLayout(view);
		if(fakeEditText == null)
			fakeEditText = new FakeEditText(this);
		layout.addView(fakeEditText);
		layout.addView(view);
		setContentView(layout);
	}
	
	@Override
	public final void openBrowser(String url)
	{
		String country =Locale.getDefault().getCountry();
		
		// The placeholder is replaced with the default locale's country code, for example "US". An
		// empty result opens nothing, and a failed launch is only logged.
		String url_c=url.replace("ANDROIDCOUNTRY", country);
		
		if ( url_c != null && url_c.length() > 0)
	    {
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url_c));
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final int getFreeDiskSpace()
	{
		return SUtils.getFreeSpace(getSDFolder());
	}
	
	@Override
	public final void postExit()
	{
		// isTaskRoot() is still queried, but exiting always proceeds
		boolean bIsTaskRoot = isTaskRoot() || true;
		
		// Nothing after the final killProcess runs, so callers such as canStartGame and
		// onActivityResult do not go on.
		if(bIsTaskRoot)
		{
			if(!GameActivity.current.isFinishing())
			{
				// The exit task is posted only when the native game has started.
				if(gameStarted)
					handler.post(new ExitTask(this));
				
				finish();
			}
			
			if(controller != null)
				controller.exit();
			
			unregisterReceiver(receiver);
			moveTaskToBack(true);
			Process.killProcess(Process.myPid());
		}
	}
	
	/**
	 * Returns false until the installer has reported back. If the installer failed, it exits the
	 * app instead of returning.
	 */
	@Override
	public final boolean canStartGame()
	{
		boolean result = false;
		
		if(GameInstaller.s_isInstallerFail)
			postExit();
		else if(firstLaunch == false)
			result = true;
		
		return result;
	}
	@Override
	public final byte[] getKeyboardText()
	{
		if((fakeEditText == null)||(fakeEditText.buffer==null))
			return null;
			
		// Surrounding whitespace is trimmed, and the bytes use the platform default charset.
		// Returns null when there is no field or no buffer.
		return fakeEditText.buffer.toString().trim().getBytes(); 
	}
	
	@Override
	public final int isKeyboardVisible()
	{
		// The keyboard counts as visible only while the hidden text field holds focus.
		boolean visible = (getCurrentFocus() == fakeEditText);
		Log.d("GAME", "GameActivity.IsKeyboardVisible visible=" + (visible ? 1 : 0));
		return visible ? 1 : 0;
	}
	
	@Override
	public final String getGLLiveUsername()
	{
		return GLLiveActivity.getUsername();
	}
	
	@Override
	public final String getGLLivePassword()
	{
		return GLLiveActivity.getPassword();
	}
	
	/**
	 * Looks up the storage folder by reflection. First it reads the static mPreferencesName field
	 * of GameInstaller, then it calls SUtils.getPreferenceString with the key "SDFolder" and that
	 * preferences name. Each failure is logged and leaves the empty default, which leads to the
	 * fixed fallback path.
	 */
	@Override
	public final String getSDFolder()
	{
		String sdfolder = "";
		try
		{
			String preferencesName = "";
			
			Class installer = Class
					.forName("com.solsatra.android.GAND.GloftKRHP.installer.GameInstaller");
			
			try
			{
				preferencesName = installer.getField("mPreferencesName").get(null).toString(); 
			}
			catch (Exception ex)
			{
				Log.e("GAME", "exception=" + ex.toString());
			}
			
			Class suTils = Class.forName("com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils");
			try
			{
				java.lang.reflect.Method method = suTils.getMethod("getPreferenceString", new Class[] { String.class, String.class });
				sdfolder = (String)method.invoke(null, new Object[] { "SDFolder", preferencesName });
				
				Log.i("GAME", "getSDFolder method.invoke getPreferenceString result=" + sdfolder);
			}
			catch (Exception ex)
			{
				Log.e("GAME", "exception=" + ex.toString());
			}
			
			Log.i("GAME", "getSDFolder result=" + sdfolder);
		}
		catch (ClassNotFoundException e)
		{
			Log.e("GAME", "exception=" + e.toString());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		//If sdfolder string is empty, return the backup default
		if(sdfolder == "")
			return "/sdcard/solsatra/games/GloftKRHP";
		else
			return sdfolder;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 100 is the installer from launchInstaller. Only a result of 1 lets the game
		// continue. Any other result exits the app.
		if(requestCode == 100)
		{
			firstLaunch = false;
			
			if(resultCode != 1)
				postExit();
		}
		
		// Any request that returns result 1 starts a new instance in a new task. This one then
		// detaches the controller, unregisters the receiver and finishes.
		if(resultCode == 1)
		{
			GameActivity.relaunchState = 1;		
			Intent intent = new Intent();
			intent.setClass(this, GameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//start Game Activity
			startActivity(intent);
			if(controller != null)
				controller.exit();
			unregisterReceiver(receiver);
			finish();
		}

		if(requestCode == 400)
			OnIGPClosed();

		if(requestCode == 500)
			OnGLLiveClosed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The certificate check runs before super.onCreate, so a mismatch ends the process before
		// any engine setup.
		verifySignature();
		super.onCreate(savedInstanceState);
		Log.i("GAME", "GameActivity::onCreate");
		
		// isTaskRoot() is still queried, but the launcher check below never runs
		boolean bIsTaskRoot = isTaskRoot() || true;
		
		if(!bIsTaskRoot)
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			
			if 
			(
				intent.hasCategory(Intent.CATEGORY_LAUNCHER) 	&& 
				action != null										&& 
				action.equals(Intent.ACTION_MAIN)					

			)
			{
				finish();
				return;
			}
		}
		
		current = this;
		if(fakeEditText == null)
			fakeEditText = new FakeEditText(this);
		
		// Fullscreen and keep-screen-on are both set in the mask and the value, which turns both
		// flags on.
		GameActivity.current.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		controller = Controller.getInstance(this);

		controller.init();
		// The Handler is created on the thread that runs onCreate, so controller callbacks arrive
		// on the UI thread.
		controller.setListener(this, new Handler());
		// These four broadcasts go to the battery receiver until postExit or a relaunch
		// unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);			
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onKeyEvent(KeyEvent event)
	{       
		// Only key down and key up are passed to native code. Other actions are dropped.
		int keyCode = event.getKeyCode();
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
			GL2JNILib.OnKeyDown(keyCode);
		else if (event.getAction() == KeyEvent.ACTION_UP) 
			GL2JNILib.OnKeyUp(keyCode);
	}
	
		@Override
	public void onMotionEvent(MotionEvent event)
	{
		
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		C2DMAndroidUtils.onNewIntent(intent);
	}
	
	
	
	@Override
	protected void onPause()
	{
		int nTmrCount = 0;
		
		
		// The controller is paused before the wait loop and before super.onPause.
		if(controller != null)
			controller.onPause();
		
		// Waits for the render thread to finish its frame before pausing the view. Sleeps of 1 ms
		// are capped at 400 tries, so onPause is held for roughly 400 ms or more at most, then
		// goes on regardless.
		while(GL2JNIView.frameDone == false)
		{
			Log.i("GAME", "onPause() -> !!!!!!!!!!!!Thread.sleep(1)!!!!!!!!!!");
			
			try
			{
				Thread.sleep(1);
			}
			catch(Exception e) {}
			
			if(++nTmrCount >= 400)
			{
				Log.i("GAME", " onPause() -> !!!!!!!!!!!!Thread.sleep(1)!!!!!!!!!! BREAK UNSAFE ERROR");
				break;
			}
			
		}
		
		super.onPause();
		
		// When finishing, the static flag is reset, so a new instance in the same process goes
		// through the installer again.
		if(this.isFinishing())
		{
			firstLaunch = true;
			fakeEditText = null;
		}
	}
	
	@Override
	protected void onResume()
	{
		Log.i("GAME", "GameActivity::onResume");
		super.onResume();

		if(controller != null)
			controller.onResume();
		
		// On first launch, a successful installer start returns at once, and billing and push
		// setup wait for a later resume. Later resumes clear the superclass's pointerSetupDone
		// instead.
		if(firstLaunch)
		{
			if(launchInstaller())
				return;
		}
		else 
			pointerSetupDone = false;
		
		if(GameInstaller.s_isInstallerFail == false)
		{
			SUtils.setContext(this);
			
			// Static flags keep InAppBilling.init and C2DMAndroidUtils.Init to one call each per
			// process.
			if(billingInitialized == false)
			{

				InAppBilling.init(this);

				billingInitialized = true;
			}
			
			// isTaskRoot() is still queried, but the launcher check below never runs
			boolean bIsTaskRoot = isTaskRoot() || true;
			
			if(!bIsTaskRoot)
			{
				Intent intent = getIntent();
				String action = intent.getAction();
				
				if 
				(
					intent.hasCategory(Intent.CATEGORY_LAUNCHER) 	&& 
					action != null										&& 
					action.equals(Intent.ACTION_MAIN)					
	
				)
				{
					finish();
					return;
				}
			}
			
			if(pushInitialized == false)
			{
				C2DMAndroidUtils.Init(this);
				pushInitialized = true;
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("GAME", "GameActivity::onStart");


	}
	
	@Override
	public void onStateEvent(StateEvent event)
	{
		switch (event.getState())
		{
			// On the Xperia-check device path the flag is always false. Otherwise only
			// ACTION_CONNECTED sets it to true, and connecting or disconnecting clear it.
			case StateEvent.STATE_CONNECTION:
				if(isXperiaPlayDevice())
				{
					powerAConnected = false; //not the case for xperia play
				}
				else
				{
					switch (event.getAction())
					{
						case StateEvent.ACTION_CONNECTED:
							powerAConnected = true;
							Log.i("PowerA", "onStateEvent connected to controller");
							break;
							
						case StateEvent.ACTION_CONNECTING:
							powerAConnected = false;						
							Log.i("PowerA", "onStateEvent attempting to connect to controller");
							break;
							
						case StateEvent.ACTION_DISCONNECTED:
							Log.i("PowerA", "onStateEvent disconnected from controller");
							powerAConnected = false;
							break;
					}	
				}
				// The state is passed to native code only after the game has started.
				if(gameStarted)
					GL2JNILib.nativeSetPowerAConnected(powerAConnected);
				break;
				
			case StateEvent.STATE_POWER_LOW:
				// Action 1 is logged as low power, and any other action as normal power.
				if (event.getAction() == 1)
					Log.i("PowerA", "onStateEvent controller has entered low power state ");
				else
					Log.i("PowerA", "onStateEvent controller has entered normal power state ");
					break;
		}

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        // When focus comes back and pendingFocusResume was set, onResume is called directly and
        // focusResumed is marked. The pending flag is cleared afterwards, so this happens once per
        // request.
        if(hasFocus && GameActivity.pendingFocusResume)
        {
            GameActivity.focusResumed = true;
            onResume();
            GameActivity.pendingFocusResume = false;
        }
        
		super.onWindowFocusChanged(hasFocus);
	}
}
