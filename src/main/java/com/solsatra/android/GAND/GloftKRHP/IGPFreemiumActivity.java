/*
 * Shows an in-game promotion page in a WebView that sits on a framed, language-specific
 * background, with a close button in the top-right corner. onCreate reads the language,
 * orientation and game code from the launching intent, measures the display and builds the views.
 * loadAd then fills a URL template with locale and device values, sizes every view against an
 * 800x480 reference layout and loads the page. The views and settings live in static fields that
 * the nested WebViewClient and the key handlers share, and onDestroy clears the views.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IGPFreemiumActivity extends Activity
{
  /**
   * Created in onCreate and set to null in onDestroy, so code outside the activity's lifetime sees
   * null.
   */
  public static WebView webView;
  private static float scaleX;
  private static float scaleY;
  private static RelativeLayout rootLayout;
  private static RelativeLayout adContainer;
  private static ImageButton closeButton;
  private static boolean initialized = false;
  /**
   * Written by AdWebViewClient after each page finishes and read by onKeyUp to choose between
   * going back in the page and closing.
   */
  public static boolean canGoBack = false;
  /**
   * Indexes the four parallel language arrays below; it is also the fallback language when the
   * intent carries no extras.
   */
  public static int languageIndex = 0;
  private static boolean focused = false;
  /**
   * Both sizes start at these defaults and onCreate overwrites them with the display size before
   * loadAd trims and scales them.
   */
  private static int screenWidth = 800;
  private static int screenHeight = 480;
  /**
   * String.replace swaps every occurrence, so both ver= and game_ver= get the same version; the
   * match is case-sensitive, so the lowercase igpversion is left untouched.
   */
  private static String urlTemplate = "http://ingameads.studio.example/redir/freemium/hdfreemium.php?from=GAME_CODE&country=COUNTRY_DETECTED&lg=LANG&udid=UDIDPHONE&ver=VERSION&d=DEVICE&f=FIRMWARE&game_ver=VERSION&igpversion=2.0";
  private static String loadedUrl = "";
  public static String signalBackUrl = "http://signal-back.com";
  public static String gameInfoUrl = "http://ingameads.studio.example/redir/android/index.php?page=gameinformation";
  public static String redirectUrlPrefix = "http://ingameads.studio.example/redir/?from=";
  public static String lastUrl = null;
  /**
   * All four arrays follow the same order as languageCodes, so position i in each belongs to the
   * same language; they must stay the same length.
   */
  public static int[] loadingTextIds = { R.string.IGP_LOADING_EN, R.string.IGP_LOADING_FR, R.string.IGP_LOADING_DE, R.string.IGP_LOADING_IT, R.string.IGP_LOADING_SP, R.string.IGP_LOADING_JP, R.string.IGP_LOADING_KR, R.string.IGP_LOADING_CN, R.string.IGP_LOADING_BR, R.string.IGP_LOADING_RU };
  private static int[] landscapeBackgroundIds = { R.drawable.window_en, R.drawable.window_fr, R.drawable.window_de, R.drawable.window_it, R.drawable.window_sp, R.drawable.window_jp, R.drawable.window_kr, R.drawable.window_cn, R.drawable.window_br, R.drawable.window_ru };
  private static int[] portraitBackgroundIds = { R.drawable.window_portrait_en, R.drawable.window_portrait_fr, R.drawable.window_portrait_de, R.drawable.window_portrait_it, R.drawable.window_portrait_sp, R.drawable.window_portrait_jp, R.drawable.window_portrait_kr, R.drawable.window_portrait_cn, R.drawable.window_portrait_br, R.drawable.window_portrait_ru };
  public static String[] languageCodes = { "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU" };
  private Display display;
  /**
   * Selects the 480x800 reference size, the portrait backgrounds and the extra portrait offsets in
   * loadAd.
   */
  private boolean portrait = false;

  /**
   * Passes the instance to SUtils at construction, before onCreate runs.
   */
  public IGPFreemiumActivity()
  {
    SUtils.setContext(this);
  }
  /**
   * Needs the views from onCreate to exist and language to be a valid index into the language
   * arrays, since it indexes them directly.
   */
  private void loadAd(int language, String gameCode) {
    focused = true;
    languageIndex = language;
    getSystemService(TELEPHONY_SERVICE);
    String deviceId = Device.getDeviceId();
    String country = Locale.getDefault().getCountry();
    String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
    String firmware = Build.VERSION.RELEASE;

    // For language 1 with model "Galaxy Tab", lg becomes FR and d becomes the maker, an underscore
    // and GalaxyTab, because the final replaceAll strips every space in the URL.
    loadedUrl = urlTemplate.replace("LANG", languageCodes[languageIndex]).replace("GAME_CODE", gameCode).replace("COUNTRY_DETECTED", country).replace("UDIDPHONE", deviceId).replace("DEVICE", deviceName).replace("FIRMWARE", firmware).replace("VERSION", "1.1.2").replaceAll(" ", "");
    // Takes 48 pixels off the height on API 11 and 12, or 20 when the maker and model contain
    // kindle, before the scale factors are computed.
    if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1))
      screenHeight -= 48;
    else if (deviceName.toLowerCase().contains("kindle"))
      screenHeight -= 20;

    // Scale relative to the 800x480 (or 480x800 in portrait) reference layout
    scaleX = (float) screenWidth / (portrait ? 480 : 800);
    // For a 1280x720 landscape screen this gives 1.6 and 1.5, and every reference offset below is
    // multiplied by these factors.
    scaleY = (float) screenHeight / (portrait ? 800 : 480);

    if (portrait)
      adContainer.setBackgroundResource(portraitBackgroundIds[languageIndex]);
    else {
      adContainer.setBackgroundResource(landscapeBackgroundIds[languageIndex]);
    }

    // The frame is 40 reference pixels smaller in each direction and centred; at 1.6 and 1.5 that
    // is 1216 by 660.
    android.widget.RelativeLayout.LayoutParams containerParams = new android.widget.RelativeLayout.LayoutParams(screenWidth - (int)(40.0F * scaleX), screenHeight - (int)(40.0F * scaleY));
    containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    rootLayout.addView(adContainer, containerParams);

    android.widget.RelativeLayout.LayoutParams webViewParams = new android.widget.RelativeLayout.LayoutParams(screenWidth, screenHeight);
    // Margins and padding use the same values, and portrait adds 10 at the top and 3 at the
    // bottom; at 1.6 and 1.5 in landscape they come to 76, 135, 44 and 52.
    webViewParams.setMargins((int)(48.0F * scaleX), (int)((90 + (portrait ? 10 : 0)) * scaleY), (int)(28.0F * scaleX), (int)((35 + (portrait ? 3 : 0)) * scaleY));
    webView.setPadding((int)(48.0F * scaleX), (int)((90 + (portrait ? 10 : 0)) * scaleY), (int)(28.0F * scaleX), (int)((35 + (portrait ? 3 : 0)) * scaleY));
    webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Added after the frame, so in the RelativeLayout it draws on top of the background.
    rootLayout.addView(webView, webViewParams);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    closeButton.setImageResource(R.drawable.close_but);
    closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
    closeButton.setPadding(0, 0, 0, 0);
    closeButton.setOnTouchListener(new CloseTouchListener(this));
    // Landscape uses a 65x58 reference button and portrait 52x50; at 1.6 and 1.5 the landscape
    // button is 104 by 87.
    android.widget.RelativeLayout.LayoutParams closeParams = new android.widget.RelativeLayout.LayoutParams((int)(scaleX * (52 + (portrait ? 0 : 13))), (int)(scaleY * (50 + (portrait ? 0 : 8))));
    closeParams.setMargins((int)(scaleX * 0.0F), (int)(scaleY * (25 + (portrait ? 8 : 0))), (int)(scaleX * (27 + (portrait ? 0 : 3))), (int)(scaleY * 0.0F));
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    rootLayout.addView(closeButton, closeParams);
    // Loading starts only once every view is attached.
    webView.loadUrl(loadedUrl);
  }

  private void openExternalUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    List activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (activities.size() == 0)
    {
      // No app handles the link; fall back to the YouTube web page
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
    }
    startActivity(intent);
  }

  /**
   * Performs a blocking GET and returns the body, or null when any exception occurs during the
   * request or while reading.
   */
  static String getHttpResponse(String url)
  {
    String result = null;
    BufferedReader reader = null;
    try
    {
      HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
      reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      // Lines are joined with no separator, so a body of "a", a line break and "b" comes back as
      // ab.
      StringBuffer buffer = new StringBuffer("");
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        buffer.append(line);
      }
      reader.close();
      result = buffer.toString();
    }
    catch (Exception exception)
    {
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (Exception closeException)
        {
        }
      }
    }
    return result;
  }

  public static native void nativeInit();

  /**
   * Returns at once; each call starts a new thread running ItemRetriever, so callers cannot assume
   * the items are ready when it returns.
   */
  public static void retrieveItems(int type, String source, ItemCallback callback)
  {
    new Thread(new ItemRetriever(source, type, callback)).start();
  }

  /**
   * Any exception thrown by finish is swallowed.
   */
  public final void closeActivity()
  {
    try
    {
      finish();
      return;
    }
    catch (Exception exception)
    {
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no GameActivity.current, the activity finishes without building any views.
    if (GameActivity.current == null)
      closeActivity();
    else{
    display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    int language = languageIndex;
    String gameCode = "TEST";
    Intent intent = getIntent();
    // Without extras the activity uses landscape, languageIndex and the game code TEST; with
    // extras but no gamecode it falls back to KRHP.
    if (intent.getExtras() != null)
    {
      language = intent.getExtras().getInt("language");
      // Bundle.getInt returns 0 for a missing key, and any out-of-range value such as 10 is also
      // reset to 0.
      if ((language < 0) || (language > languageCodes.length - 1))
        language = 0;

      portrait = intent.getExtras().getBoolean("isPortrait");
      if (portrait)
      {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The size is read after the orientation is requested, taking whatever the display reports
        // at that moment.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
      }
      else
      {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
      }
      gameCode = intent.getExtras().getString("gamecode");
      if (gameCode == null)
        gameCode = "KRHP";
    }
    else
    {
      portrait = false;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      screenHeight = display.getHeight();
      screenWidth = display.getWidth();
      language = languageIndex;
    }

    rootLayout = new RelativeLayout(this);
    webView = new WebView(this);
    adContainer = new RelativeLayout(this);
    closeButton = new ImageButton(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(false);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setLoadsImagesAutomatically(true);
    // Routes every link click through AdWebViewClient, which decides whether it stays in the view.
    webView.setWebViewClient(new AdWebViewClient(this));
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setBackgroundColor(Color.WHITE);

    // The root layout must be the content view before loadAd adds its children.
    setContentView(rootLayout);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
        // From API 9 the fixed orientation is replaced with its sensor version, so the device can
        // turn upside down within the same orientation.
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      getRequestedOrientation();
    }

    if ((language < 0) || (language > languageCodes.length)) language = 0;

    loadAd(language, gameCode);
    initialized = true;
    }
  }

  /**
   * Clearing the static views stops them, and the activity they were built with, from being kept
   * after it ends.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    rootLayout = null;
    webView = null;
    adContainer = null;
    closeButton = null;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;

    if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      // Tracking the MENU press is what lets onKeyLongPress be called for it; every other key
      // returns false.
      event.startTracking();
      handled = true;
    }
    return handled;
  }

  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    // Reports every long press as handled except MENU.
    return keyCode != KeyEvent.KEYCODE_MENU;
  }

  /**
   * BACK steps back in the page history while there is one, otherwise it closes the activity;
   * super is never called, so the default BACK handling does not run.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean result;

    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (canGoBack) {
        webView.goBack();
        result = false;
      }
      else{
        closeActivity();
        result = false;
      }
    }
    else result = true;
    return result;
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onStart() {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    // Kept in step with window focus; loadAd also sets it to true.
    focused = hasFocus;
  }

  /**
   * Pages of the ad stay in the view; store redirects, video and other non-web links go out through
   * openExternalUrl. After each page the view's back history is kept in canGoBack for BACK.
   */
  private static final class AdWebViewClient extends WebViewClient
  {
    private IGPFreemiumActivity activity;

    AdWebViewClient(IGPFreemiumActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Plain http pages stay in the view; a link starting with redirectUrlPrefix, any link
      // containing youtube.com, or one with another scheme such as vnd.youtube: is opened
      // externally, and returning true stops the view from loading it.
      if (url.startsWith("http") && !url.startsWith(redirectUrlPrefix) && !url.contains("youtube.com"))
        return false;
      this.activity.openExternalUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      canGoBack = view.canGoBack();
    }
  }

 }
