/*
 * Hosts a full-screen WebView portal for the game: onCreate reads the intent extras, sizes and
 * configures the web view, and loadUrl builds the portal address from a template plus device,
 * language, credential, trophy and billing data, then posts the load to the UI thread. Much of the
 * state is static (the running instance, the web view, the layout, the screen size, the language
 * index and the user fields), so helper classes in the package reach it through
 * GLLiveActivity.instance, which must be set before loadUrl or getBillingRequest runs. Lifecycle
 * and rotation callbacks reload the page with "&popup=no" after a stop, or after an orientation
 * flip in some layout modes. Static utilities fetch and cache images, fetch HTTP text, read stored
 * encrypted credentials and queue popup messages four seconds apart.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab.InAppBilling;
import com.solsatra.android.GAND.GloftKRHP.GameActivity;
import com.solsatra.android.GAND.GloftKRHP.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GLLiveActivity extends Activity
{
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_POPUP = 2;
    /**
     * Package name compared with the running package in handleBackPressed to choose which
     * confirmation text the exit dialog shows.
     */
    private String expectedPackage;
    private static String prefsFileName;
    static BackKeyLayout liveLayout;
    static WebView webView;
    static GLLiveActivity instance;
    /**
     * Screen size in pixels, refreshed in onCreate and onConfigurationChanged; loadUrl puts it
     * into the WIDTH and HEIGHT placeholders and several code paths size the web view with it.
     */
    static int screenWidth;
    private static int screenHeight;
    static Bitmap iconBitmap;
    static Bitmap headerBitmap;
    static int toolbarHeight;
    private static String liveUrlTemplate;
    static String currentUrl;
    static String settingsUrlTemplate;
    static String checkLoginUrlTemplate;
    static String unlockUrlTemplate;
    /**
     * Index into languageCodes and into every localized string-id array below, so all of those
     * arrays must keep the same 11-entry order; loadUrl sets it.
     */
    static int languageIndex;
    static String gameId;
    static String gameVersion;
    static String userName;
    static String userPassword;
    static String userId;
    private static String trophies;
    /**
     * Single shared queue for popup messages; it creates its worker thread only when messages
     * arrive.
     */
    static cMessageQueueThread messageQueueThread;
    static boolean refreshTrophyImages;
    private static boolean quickLogin;
    private static String[] languageCodes;
    static int[] loadingStrings;
    static int[] netErrorStrings;
    static int[] yesStrings;
    static int[] noStrings;
    static int[] buyOkStrings;
    static int[] buyFailStrings;
    static int[] okStrings;
    private static int[] exitConfirmStrings;
    private static int[] b2gConfirmStrings;
    static int[] installGameStrings;
    static int[] processingStrings;
    static int[] retryStrings;
    static int[] exitStrings;
    /**
     * Owns the page-load timeout state that onStop cancels.
     */
    GLLiveWebViewClient webViewClient;
    private Display display;
    SoftKeyboard softKeyboard;
    String fallbackUrl;
    String pendingUrl;
    /**
     * Per-instance flags read and written by the helper classes; isStopped is set only by onStop
     * and cleared by onStart.
     */
    boolean isLoading;
    private boolean isStopped;
    boolean reloadPending;
    private boolean hasCredentials;
    /**
     * Layout mode compared against 0, 1 and 2 in onCreate, onStart and onConfigurationChanged;
     * mode 2 is the one that resizes and reloads the web view on rotation or restart.
     */
    int layoutMode;
    /**
     * Last orientation seen: 0 after landscape and 1 after portrait, so a callback acts only when
     * the orientation actually flipped.
     */
    private int lastOrientation;
    ProgressDialog progressDialog;
    
    static {
    	GLLiveActivity.iconBitmap = null;
        GLLiveActivity.headerBitmap = null;
        // Placeholder height; onCreate replaces it with a density-scaled value.
        GLLiveActivity.toolbarHeight = 70;
        // Placeholders such as UDID, LANG and WIDTH are substituted by loadUrl with
        // String.replace, so a placeholder text that also appears inside an earlier substituted
        // value would be replaced as well.
        GLLiveActivity.liveUrlTemplate = "https://portal.example/glive3d/?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&apptype=_html5&GGI=GGI_GAME&game_ver=GAMEVERSION&height=HEIGHT&width=WIDTH&leftframe=yes";
        GLLiveActivity.currentUrl = "";
        GLLiveActivity.settingsUrlTemplate = "https://portal.example/scripts/settings.php?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&version=1.0.1";
        GLLiveActivity.checkLoginUrlTemplate = "https://portal.example/scripts/ckecklogin.php?identifier=UDID&lg=LANG&version=1.0.1&username=_USER_&password=_PASS_&GGI=GGI_GAME";
        GLLiveActivity.unlockUrlTemplate = "https://portal.example/scripts/unlock.php?trophy=NUMTROPHY&identifier=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&GGI=GGI_GAME&igp_code=GLIA&game_ver=GAMEVERSION&username=_USER_&password=_PASS_";
        GLLiveActivity.languageIndex = 0;
        GLLiveActivity.gameId = "";
        GLLiveActivity.gameVersion = "1.1.2";
        GLLiveActivity.userName = "";
        GLLiveActivity.userPassword = "";
        GLLiveActivity.userId = "";
        GLLiveActivity.trophies = "";
        GLLiveActivity.messageQueueThread = new cMessageQueueThread();
        GLLiveActivity.refreshTrophyImages = true;
        GLLiveActivity.quickLogin = false;
        // Language codes in the same order as the string-id arrays; index 8 (BR) and 10 (ZT) are
        // not ISO language codes, so loadUrl maps some system codes to indices by hand.
        GLLiveActivity.languageCodes = new String[] { "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU", "ZT" };
        GLLiveActivity.loadingStrings = new int[] { R.string.GLIVE_EMBED_LOADING_EN, R.string.GLIVE_EMBED_LOADING_FR, R.string.GLIVE_EMBED_LOADING_DE, R.string.GLIVE_EMBED_LOADING_IT, R.string.GLIVE_EMBED_LOADING_SP, R.string.GLIVE_EMBED_LOADING_JP, R.string.GLIVE_EMBED_LOADING_KR, R.string.GLIVE_EMBED_LOADING_CN, R.string.GLIVE_EMBED_LOADING_BR, R.string.GLIVE_EMBED_LOADING_RU, R.string.GLIVE_EMBED_LOADING_ZT };
        GLLiveActivity.netErrorStrings = new int[] { R.string.GLIVE_EMBED_NET_ERROR_EN, R.string.GLIVE_EMBED_NET_ERROR_FR, R.string.GLIVE_EMBED_NET_ERROR_DE, R.string.GLIVE_EMBED_NET_ERROR_IT, R.string.GLIVE_EMBED_NET_ERROR_SP, R.string.GLIVE_EMBED_NET_ERROR_JP, R.string.GLIVE_EMBED_NET_ERROR_KR, R.string.GLIVE_EMBED_NET_ERROR_CN, R.string.GLIVE_EMBED_NET_ERROR_BR, R.string.GLIVE_EMBED_NET_ERROR_RU, R.string.GLIVE_EMBED_NET_ERROR_ZT };
        GLLiveActivity.yesStrings = new int[] { R.string.GLIVE_EMBED_YES_EN, R.string.GLIVE_EMBED_YES_FR, R.string.GLIVE_EMBED_YES_DE, R.string.GLIVE_EMBED_YES_IT, R.string.GLIVE_EMBED_YES_SP, R.string.GLIVE_EMBED_YES_JP, R.string.GLIVE_EMBED_YES_KR, R.string.GLIVE_EMBED_YES_CN, R.string.GLIVE_EMBED_YES_BR, R.string.GLIVE_EMBED_YES_RU, R.string.GLIVE_EMBED_YES_ZT };
        GLLiveActivity.noStrings = new int[] { R.string.GLIVE_EMBED_NO_EN, R.string.GLIVE_EMBED_NO_FR, R.string.GLIVE_EMBED_NO_DE, R.string.GLIVE_EMBED_NO_IT, R.string.GLIVE_EMBED_NO_SP, R.string.GLIVE_EMBED_NO_JP, R.string.GLIVE_EMBED_NO_KR, R.string.GLIVE_EMBED_NO_CN, R.string.GLIVE_EMBED_NO_BR, R.string.GLIVE_EMBED_NO_RU, R.string.GLIVE_EMBED_NO_ZT };
        GLLiveActivity.buyOkStrings = new int[] { R.string.GLIVE_EMBED_BUY_OK_EN, R.string.GLIVE_EMBED_BUY_OK_FR, R.string.GLIVE_EMBED_BUY_OK_DE, R.string.GLIVE_EMBED_BUY_OK_IT, R.string.GLIVE_EMBED_BUY_OK_SP, R.string.GLIVE_EMBED_BUY_OK_JP, R.string.GLIVE_EMBED_BUY_OK_KR, R.string.GLIVE_EMBED_BUY_OK_CN, R.string.GLIVE_EMBED_BUY_OK_BR, R.string.GLIVE_EMBED_BUY_OK_RU, R.string.GLIVE_EMBED_BUY_OK_ZT };
        GLLiveActivity.buyFailStrings = new int[] { R.string.GLIVE_EMBED_BUY_FAIL_EN, R.string.GLIVE_EMBED_BUY_FAIL_FR, R.string.GLIVE_EMBED_BUY_FAIL_DE, R.string.GLIVE_EMBED_BUY_FAIL_IT, R.string.GLIVE_EMBED_BUY_FAIL_SP, R.string.GLIVE_EMBED_BUY_FAIL_JP, R.string.GLIVE_EMBED_BUY_FAIL_KR, R.string.GLIVE_EMBED_BUY_FAIL_CN, R.string.GLIVE_EMBED_BUY_FAIL_BR, R.string.GLIVE_EMBED_BUY_FAIL_RU, R.string.GLIVE_EMBED_BUY_FAIL_ZT };
        GLLiveActivity.okStrings = new int[] { R.string.GLIVE_EMBED_OK_EN, R.string.GLIVE_EMBED_OK_FR, R.string.GLIVE_EMBED_OK_DE, R.string.GLIVE_EMBED_OK_IT, R.string.GLIVE_EMBED_OK_SP, R.string.GLIVE_EMBED_OK_JP, R.string.GLIVE_EMBED_OK_KR, R.string.GLIVE_EMBED_OK_CN, R.string.GLIVE_EMBED_OK_BR, R.string.GLIVE_EMBED_OK_RU, R.string.GLIVE_EMBED_OK_ZT };
        GLLiveActivity.exitConfirmStrings = new int[] { R.string.GLIVE_EMBED_EXIT_CONFIRM_EN, R.string.GLIVE_EMBED_EXIT_CONFIRM_FR, R.string.GLIVE_EMBED_EXIT_CONFIRM_DE, R.string.GLIVE_EMBED_EXIT_CONFIRM_IT, R.string.GLIVE_EMBED_EXIT_CONFIRM_SP, R.string.GLIVE_EMBED_EXIT_CONFIRM_JP, R.string.GLIVE_EMBED_EXIT_CONFIRM_KR, R.string.GLIVE_EMBED_EXIT_CONFIRM_CN, R.string.GLIVE_EMBED_EXIT_CONFIRM_BR, R.string.GLIVE_EMBED_EXIT_CONFIRM_RU, R.string.GLIVE_EMBED_EXIT_CONFIRM_ZT };
        GLLiveActivity.b2gConfirmStrings = new int[] { R.string.GLIVE_EMBED_B2G_CONFIRM_EN, R.string.GLIVE_EMBED_B2G_CONFIRM_FR, R.string.GLIVE_EMBED_B2G_CONFIRM_DE, R.string.GLIVE_EMBED_B2G_CONFIRM_IT, R.string.GLIVE_EMBED_B2G_CONFIRM_SP, R.string.GLIVE_EMBED_B2G_CONFIRM_JP, R.string.GLIVE_EMBED_B2G_CONFIRM_KR, R.string.GLIVE_EMBED_B2G_CONFIRM_CN, R.string.GLIVE_EMBED_B2G_CONFIRM_BR, R.string.GLIVE_EMBED_B2G_CONFIRM_RU, R.string.GLIVE_EMBED_B2G_CONFIRM_ZT };
        GLLiveActivity.installGameStrings = new int[] { R.string.GLIVE_EMBED_INSTALL_GAME_EN, R.string.GLIVE_EMBED_INSTALL_GAME_FR, R.string.GLIVE_EMBED_INSTALL_GAME_DE, R.string.GLIVE_EMBED_INSTALL_GAME_IT, R.string.GLIVE_EMBED_INSTALL_GAME_SP, R.string.GLIVE_EMBED_INSTALL_GAME_JP, R.string.GLIVE_EMBED_INSTALL_GAME_KR, R.string.GLIVE_EMBED_INSTALL_GAME_CN, R.string.GLIVE_EMBED_INSTALL_GAME_BR, R.string.GLIVE_EMBED_INSTALL_GAME_RU, R.string.GLIVE_EMBED_INSTALL_GAME_ZT };
        GLLiveActivity.processingStrings = new int[] { R.string.GLIVE_EMBED_PROCESSING_EN, R.string.GLIVE_EMBED_PROCESSING_FR, R.string.GLIVE_EMBED_PROCESSING_DE, R.string.GLIVE_EMBED_PROCESSING_IT, R.string.GLIVE_EMBED_PROCESSING_SP, R.string.GLIVE_EMBED_PROCESSING_JP, R.string.GLIVE_EMBED_PROCESSING_KR, R.string.GLIVE_EMBED_PROCESSING_CN, R.string.GLIVE_EMBED_PROCESSING_BR, R.string.GLIVE_EMBED_PROCESSING_RU, R.string.GLIVE_EMBED_PROCESSING_ZT };
        GLLiveActivity.retryStrings = new int[] { R.string.GLIVE_EMBED_RETRY_EN, R.string.GLIVE_EMBED_RETRY_FR, R.string.GLIVE_EMBED_RETRY_DE, R.string.GLIVE_EMBED_RETRY_IT, R.string.GLIVE_EMBED_RETRY_SP, R.string.GLIVE_EMBED_RETRY_JP, R.string.GLIVE_EMBED_RETRY_KR, R.string.GLIVE_EMBED_RETRY_CN, R.string.GLIVE_EMBED_RETRY_BR, R.string.GLIVE_EMBED_RETRY_RU, R.string.GLIVE_EMBED_RETRY_ZT };
        GLLiveActivity.exitStrings = new int[] { R.string.GLIVE_EMBED_EXIT_EN, R.string.GLIVE_EMBED_EXIT_FR, R.string.GLIVE_EMBED_EXIT_DE, R.string.GLIVE_EMBED_EXIT_IT, R.string.GLIVE_EMBED_EXIT_SP, R.string.GLIVE_EMBED_EXIT_JP, R.string.GLIVE_EMBED_EXIT_KR, R.string.GLIVE_EMBED_EXIT_CN, R.string.GLIVE_EMBED_EXIT_BR, R.string.GLIVE_EMBED_EXIT_RU, R.string.GLIVE_EMBED_EXIT_ZT };
        GLLiveActivity.prefsFileName = "GLPrefsFile";
        // Loads the native library behind buyItem, getItemList and init at class initialization,
        // so those native calls are bound before onCreate uses them; if loading fails, the first
        // use of the class throws.
        System.loadLibrary("GLiveIAP");
    }
    
    /**
     * Registers the new instance with both SUtils context holders before onCreate runs, so static
     * helpers such as readFromCache and getUsername() can resolve a Context.
     */
    public GLLiveActivity() {
        this.expectedPackage = "com.solsatra.android.GLiveHTML";
        this.fallbackUrl = "";
        this.pendingUrl = "";
        this.isLoading = false;
        this.isStopped = false;
        this.reloadPending = false;
        this.hasCredentials = false;
        this.layoutMode = 0;
        this.lastOrientation = 0;
        this.progressDialog = null;
        SUtils.setContext(this);
        com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils.setContext(this);
    }
    
    /**
     * Runs SettingsLoader on its own thread so its work stays off the UI thread; onCreate calls
     * this before the native and billing setup.
     */
    final void startLoading() {
        new Thread(new SettingsLoader(this)).start();
    }
    
    /**
     * Reloads with only extra query parameters; it passes no credentials, so the reloaded URL
     * carries no username or password.
     */
    private void loadPage(final String s) {
        this.loadUrl(s, null, null);
    }
    
    /**
     * Passes credentials with no extra parameters; hasCredentials becomes true only when both are
     * non-null.
     */
    private void loadLogin(final String s, final String s2) {
        this.loadUrl("", s, s2);
    }
    
    /**
     * Builds currentUrl from liveUrlTemplate, then appends credentials, the quick-login flag,
     * trophies, the extra text, billing data and the logout marker, in that order, and posts
     * LoadUrlRunnable to the UI thread; it needs instance to be set.
     */
    final void loadUrl(final String extra, String username, String password) {
        // The raw system code, for example "PT", goes into the LANG placeholder even when it maps
        // to a different entry such as BR.
        final String upperCase = Locale.getDefault().getLanguage().toUpperCase();
        boolean found = false;
        for (int i = 0; i < GLLiveActivity.languageCodes.length; ++i) {
            if (upperCase.equals(GLLiveActivity.languageCodes[i])) {
                GLLiveActivity.languageIndex = i;
                found = true;
                break;
            }
        }
        // Map system language codes that differ from the ones in languageCodes
        if (!found) {
            // Worked case: system language "pt" becomes "PT", is not in languageCodes, and maps to
            // index 8 (BR). A code with no match and no mapping leaves languageIndex unchanged,
            // which is 0 (EN) on a first run.
            if (upperCase.equals("PT")) {
                GLLiveActivity.languageIndex = 8;
            }
            if (upperCase.equals("ES")) {
                GLLiveActivity.languageIndex = 4;
            }
            else if (upperCase.equals("JA")) {
                GLLiveActivity.languageIndex = 5;
            }
            else if (upperCase.equals("KO")) {
                GLLiveActivity.languageIndex = 6;
            }
            if (upperCase.equals("CH") || upperCase.equals("ZH")) {
                GLLiveActivity.languageIndex = 7;
            }
        }
        // Null in either argument clears both to "", so a single credential is never sent.
        this.hasCredentials = false;
        if (username != null && password != null) {
            this.hasCredentials = true;
        }
        else {
            username = "";
            password = "";
        }
        String deviceId = Device.getDeviceId();
        try {
            // A device id that parses to zero is replaced by the Android secure id; a non-numeric
            // id makes parseLong throw, the catch swallows it, and the original id is kept.
            if (Long.parseLong(deviceId) == 0L) {
                deviceId = Settings.Secure.getString(this.getContentResolver(), "android_id");
            }
        }
        catch (Exception ex) {}
        GLLiveActivity.currentUrl = GLLiveActivity.liveUrlTemplate
                .replace("UDID", deviceId)
                .replace("LANG", upperCase)
                .replace("DEVICE_ANDROID", Build.MANUFACTURER + "_" + Build.MODEL)
                .replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE)
                .replace("GGI_GAME", GLLiveActivity.gameId)
                .replace("GAMEVERSION", GLLiveActivity.gameVersion)
                .replace("WIDTH", String.valueOf(GLLiveActivity.screenWidth))
                .replace("HEIGHT", String.valueOf(GLLiveActivity.screenHeight));
        // Credentials are appended only when both are non-empty, so empty strings passed in act
        // like null here even though hasCredentials stays true.
        if (!username.equals("") && !password.equals("")) {
            try {
                GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&username=" + URLEncoder.encode(username, "UTF-8");
                GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&password=" + URLEncoder.encode(password, "UTF-8");
            }
            catch (UnsupportedEncodingException ex) {}
        }
        if (GLLiveActivity.quickLogin) {
            GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&quicklogin=yes";
        }
        else {
            GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&quicklogin=no";
        }
        // URL-encoding each value keeps '&' and '=' inside trophies or billing data from splitting
        // into separate query parameters.
        String encodedTrophies = "";
        try {
            encodedTrophies = URLEncoder.encode(GLLiveActivity.trophies, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {}
        GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&trophies=" + encodedTrophies;
        // The extra text is appended raw and must already start with '&', for example
        // "&scrollto=mywall".
        if (extra != null) {
            GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + extra;
        }
        String encodedBilling = "";
        try {
            encodedBilling = URLEncoder.encode(getBillingRequest(), "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {}
        GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&billingdata=" + encodedBilling;
        // The "yes" flag is written by setMPLogout; this method only reads it and never clears it.
        if (this.getSharedPreferences(GLLiveActivity.prefsFileName, Context.MODE_PRIVATE).getString("mplogout", "").equals("yes")) {
            GLLiveActivity.currentUrl = GLLiveActivity.currentUrl + "&ismplogout=yes";
        }
        // Removes any spaces left in the URL, for example those from Build.MANUFACTURER or
        // Build.MODEL in the device placeholder; the URL-encoded parts contain no spaces, because
        // the encoder writes them as '+'.
        GLLiveActivity.currentUrl = GLLiveActivity.currentUrl.replaceAll(" ", "");
        // The WebView must be driven from the UI thread, and loadUrl can be called from background
        // threads, so the actual load is posted.
        GLLiveActivity.instance.runOnUiThread(new LoadUrlRunnable(this));
    }
    
    /**
     * With askFirst set, it only shows a non-cancel-on-touch dialog whose buttons go to
     * DialogButtonListener. Without it, it clears cookies, brings the game activity back when that
     * activity is declared single-instance, and finishes.
     */
    private void handleBackPressed(final boolean askFirst) {
        if (askFirst) {
            final DialogButtonListener dialogButtonListener = new DialogButtonListener(this);
            final AlertDialog create = new AlertDialog.Builder(GLLiveActivity.instance).setNegativeButton(this.getString(GLLiveActivity.noStrings[GLLiveActivity.languageIndex]), dialogButtonListener).setPositiveButton(this.getString(GLLiveActivity.yesStrings[GLLiveActivity.languageIndex]), dialogButtonListener).setTitle("Playhub LIVE!").setMessage(GLLiveActivity.instance.getPackageName().equals(this.expectedPackage) ? this.getString(GLLiveActivity.exitConfirmStrings[GLLiveActivity.languageIndex]) : this.getString(GLLiveActivity.b2gConfirmStrings[GLLiveActivity.languageIndex])).setOnCancelListener(new DialogCancelListener(this)).setOnKeyListener(new SearchKeyListener(this)).create();
            create.setCanceledOnTouchOutside(false);
            create.show();
            return;
        }
        CookieManager.getInstance().removeAllCookie();
        try {
            // FLAG_ACTIVITY_CLEAR_TOP returns to the existing single-instance game activity
            // instead of stacking a new one; if the component is not found, the exception is
            // ignored and the activity still finishes.
            if (this.getPackageManager().getActivityInfo(new ComponentName("com.solsatra.android.GAND.GloftKRHP", "com.solsatra.android.GAND.GloftKRHP.GameActivity"), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                final Intent intent = new Intent(this, GameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        }
        catch (PackageManager.NameNotFoundException ex2) {}
        this.finish();
    }
    
    // Static entry points for the helper classes of this package
    static void loadPageOn(final GLLiveActivity activity, final String s) {
        activity.loadUrl(s, null, null);
    }
    
    static void handleBackPressedOn(final GLLiveActivity activity, final boolean askFirst) {
        activity.handleBackPressed(askFirst);
    }
    
    static void openVideoUrlOn(final GLLiveActivity activity, final String s) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        // When no installed app handles the URI, the fallback builds a web watch-page URL from the
        // id left after removing the "vnd.youtube:" scheme text.
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + s.replace("vnd.youtube:", "")));
        }
        activity.startActivity(intent);
    }
    
    static void launchPackageOn(final GLLiveActivity activity, final String s) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed, so
            // addCategory throws and the catch shows the install prompt, but only when fallbackUrl
            // is non-empty.
            final Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(s);
            launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
            activity.startActivity(launchIntentForPackage);
        }
        catch (Exception ex) {
            if (!activity.fallbackUrl.equals("")) {
                final JumpToGameClickListener jumpToGameClickListener = new JumpToGameClickListener(activity);
                new AlertDialog.Builder(GLLiveActivity.instance).setNegativeButton(activity.getString(GLLiveActivity.noStrings[GLLiveActivity.languageIndex]), jumpToGameClickListener).setPositiveButton(activity.getString(GLLiveActivity.yesStrings[GLLiveActivity.languageIndex]), jumpToGameClickListener).setTitle("Playhub LIVE!").setMessage(activity.getString(GLLiveActivity.installGameStrings[GLLiveActivity.languageIndex])).setOnKeyListener(new SearchKeyListener(activity)).show();
            }
        }
    }
    
    static void openUrlOn(final GLLiveActivity activity, final String s) {
        // Null or empty URLs are ignored, and a failure to start a viewer is swallowed, so this
        // call never throws.
        if (s != null && s.length() > 0) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
            }
            catch (Exception ex) {}
        }
    }
    
    static void loadDefaultOn(final GLLiveActivity activity) {
        activity.loadUrl("", null, null);
    }
    
    private void loadDefault() {
        this.loadUrl("", null, null);
    }
    
    private void launchPackage(final String s) {
        try {
            final Intent launchIntentForPackage = this.getPackageManager().getLaunchIntentForPackage(s);
            launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
            this.startActivity(launchIntentForPackage);
        }
        catch (Exception ex) {
            if (!this.fallbackUrl.equals("")) {
                final JumpToGameClickListener jumpToGameClickListener = new JumpToGameClickListener(this);
                new AlertDialog.Builder(GLLiveActivity.instance).setNegativeButton(this.getString(GLLiveActivity.noStrings[GLLiveActivity.languageIndex]), jumpToGameClickListener).setPositiveButton(this.getString(GLLiveActivity.yesStrings[GLLiveActivity.languageIndex]), jumpToGameClickListener).setTitle("Playhub LIVE!").setMessage(this.getString(GLLiveActivity.installGameStrings[GLLiveActivity.languageIndex])).setOnKeyListener(new SearchKeyListener(this)).show();
            }
        }
    }
    
    /**
     * Implemented in the GLiveIAP library loaded by the static initializer.
     */
    static native void buyItem(final String p0, final int p1, final String p2);
    
    private void initServices() {
        init(this);
        InAppBilling.init(this);
    }
    
    private void openUrl(final String s) {
        if (s != null && s.length() > 0) {
            try {
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
            }
            catch (Exception ex) {}
        }
    }
    
    private void openVideoUrl(final String s) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        if (this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + s.replace("vnd.youtube:", "")));
        }
        this.startActivity(intent);
    }
    
    /**
     * The name is resolved inside the app cache directory of the Context registered in SUtils.
     */
    static boolean existsInCache(final String s) {
        return new File(SUtils.getContext().getCacheDir(), s).exists();
    }
    
    /**
     * Returns null on a malformed URL or any I/O failure; BitmapFactory also returns null when the
     * bytes do not decode as an image.
     */
    static Bitmap fetchImage(final String spec) {
        try {
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(spec).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            final InputStream inputStream = httpURLConnection.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            httpURLConnection.disconnect();
            return bitmap;
        }
        catch (MalformedURLException ex) {
            return null;
        }
        catch (IOException ex2) {
            return null;
        }
    }
    
    public static Activity getActivityContext() {
        return GLLiveActivity.instance;
    }
    
    /**
     * Builds a query string of telephony, build, serial-key and locale values; loadUrl URL-encodes
     * the whole string again so it travels as the single billingdata parameter.
     */
    private static String getBillingRequest() {
        final TelephonyManager telephonyManager = (TelephonyManager)GLLiveActivity.instance.getSystemService("phone");
        String line1Number = telephonyManager.getLine1Number();
        // A missing line number becomes "00", and versionCode falls back to 0 if the package
        // lookup fails, so every field always gets a value.
        if (line1Number == null) {
            line1Number = "00";
        }
        final Locale default1 = Locale.getDefault();
        int versionCode;
        try {
            versionCode = GLLiveActivity.instance.getPackageManager().getPackageInfo(GLLiveActivity.instance.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {
            versionCode = 0;
        }
        return new StringBuilder("game=").append(Device.ValidateStringforURL("GLIA")).append("&network_country_ISO=").append(Device.ValidateStringforURL(telephonyManager.getNetworkCountryIso())).append("&network_operator=").append(Device.ValidateStringforURL(telephonyManager.getNetworkOperator())).append("&network_operator_name=").append(Device.ValidateStringforURL(telephonyManager.getSimOperatorName())).append("&sim_country_iso=").append(Device.ValidateStringforURL(telephonyManager.getSimCountryIso())).append("&sim_operator=").append(Device.ValidateStringforURL(telephonyManager.getSimOperator())).append("&sim_operator_name=").append(Device.ValidateStringforURL(telephonyManager.getSimOperatorName())).append("&line_number=").append(Device.ValidateStringforURL(line1Number)).append("&is_network_roaming=").append(telephonyManager.isNetworkRoaming()).append("&android_build_device=").append(Device.ValidateStringforURL(Build.DEVICE)).append("&android_build_model=").append(Device.ValidateStringforURL(Build.MODEL)).append("&supportswap=1&supports_sms=1&supportspaypal=1&d=").append(Device.ValidateStringforURL(SUtils.GetSerialKey())).append("&game_version=").append(String.valueOf(versionCode)).append("&lang=").append(Device.ValidateStringforURL(default1.getLanguage().toLowerCase())).toString();
    }
    
    /**
     * Returns the body with '\n' after each line, so a non-empty body always ends in a newline;
     * any failure returns null, while an empty body returns "".
     */
    static String getHttpResponse(final String s) {
        BufferedReader bufferedReader = null;
        String string = null;
        try {
            final HttpClient httpClient = new DefaultHttpClient();
            final HttpResponse response = httpClient.execute(new HttpGet(s));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            final StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            bufferedReader.close();
            string = sb.toString();
        }
        catch (Exception ex) {}
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (Exception ex2) {}
            }
        }
        return string;
    }
    
    static native void getItemList(final String p0);
    
    public static String getPassword() {
    	return getPassword(SUtils.getContext());        
    }
    
    /**
     * Reads the encrypted "password" preference, decrypts it and strips spaces; a missing entry or
     * a decryption exception both return "".
     */
    public static String getPassword(Context context) {
        String replaceAll = "";
        try {
            final String string = context.getSharedPreferences(GLLiveActivity.prefsFileName, Context.MODE_PRIVATE).getString("password", null);
            String decrypt = "";
            if (string != null) {
                decrypt = Encrypter.decrypt(string).replaceAll(" ", "");
            }
            replaceAll = decrypt;
        }
        catch (Exception ex) {}
        return replaceAll;
    }
    
    public static String getGLiveUserId() {
        return GLLiveActivity.userId;
    }
    
    public static String getUsername() {
        return getUsername(SUtils.getContext());
    }
    
    /**
     * Same scheme as getPassword(Context), applied to the "username" preference.
     */
    public static String getUsername(Context context) {
        String replaceAll = "";
        try {
            final String string = context.getSharedPreferences(GLLiveActivity.prefsFileName, Context.MODE_PRIVATE).getString("username", null);
            String decrypt = "";
            if (string != null) {
                decrypt = Encrypter.decrypt(string).replaceAll(" ", "");
            }
            replaceAll = decrypt;
        }
        catch (Exception ex) {}
        return replaceAll;
    }
    
    private static native void init(final Object p0);
    
    /**
     * Each call starts its own thread, so simultaneous calls run in parallel and are not
     * serialized.
     */
    public static void popupTrophy(final Activity activity, final RelativeLayout relativeLayout, final int n, final NotifyTrophyInterface notifyTrophyInterface) {
        new Thread(new TrophyNotifyTask(activity, n, relativeLayout, notifyTrophyInterface)).start();
    }
    
    public static void popupWelcomeUser(final Activity activity, final RelativeLayout relativeLayout) {
        new Thread(new WelcomePopupRunnable(activity, relativeLayout)).start();
    }
    
    /**
     * Returns null when the file is absent, cannot be read or does not decode as an image.
     */
    static Bitmap readFromCache(final String s) {
        Bitmap decodeStream = null;
        try {
            final File file = new File(SUtils.getContext().getCacheDir(), s);
            decodeStream = null;
            if (file.exists()) {
                final FileInputStream fileInputStream = new FileInputStream(file);
                decodeStream = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();
                return decodeStream;
            }
        }
        catch (Exception ex) {}
        return decodeStream;
    }
    
    /**
     * Overwrites any existing file with that name; PNG is lossless, so the quality value 100 has
     * no effect. Failures, including a null bitmap, are swallowed.
     */
    static void saveToCache(final Bitmap bitmap, final String s) {
        try {
            final File file = new File(SUtils.getContext().getCacheDir(), s);
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Overwrites the stored credentials with encrypted empty strings and sets the flag that makes
     * loadUrl append "&ismplogout=yes"; commit writes synchronously before returning.
     */
    public static void setMPLogout() {
        final SharedPreferences.Editor edit = SUtils.getContext().getSharedPreferences(GLLiveActivity.prefsFileName, Context.MODE_PRIVATE).edit();
        edit.putString("username", Encrypter.crypt(""));
        edit.putString("password", Encrypter.crypt(""));
        edit.putString("mplogout", "yes");
        edit.commit();
    }
    
    /**
     * Posts the result code to ShowDialogTask on the UI thread, since dialogs cannot be shown from
     * the calling thread.
     */
    private static void showBuyResult(final int n) {
        GLLiveActivity.instance.runOnUiThread(new ShowDialogTask(n));
    }
    
    /**
     * Starts a new thread for each message; cMessageQueueThread calls this to space queued
     * messages apart.
     */
    static void showPopupMessage(final Activity activity, final RelativeLayout layout, final String message, final boolean hasIcon, final Bitmap icon, final Bitmap header) {
        new Thread(new PopupMessageRunnable(activity, icon, header, hasIcon, message, layout)).start();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Screen size is re-read first because the width and height swap on rotation and the
        // resize below uses the new values.
        this.display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        GLLiveActivity.screenWidth = this.display.getWidth();
        GLLiveActivity.screenHeight = this.display.getHeight();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Worked case: portrait (lastOrientation 1) to landscape with layoutMode 2 hides the
            // keyboard, resizes the web view to the new full screen, hides it and reloads with
            // "&popup=no"; with mode 0 only the keyboard is hidden; mode 1 does nothing in this
            // direction.
            if (!this.isStopped && this.lastOrientation == 1 && (this.layoutMode == 0 || this.layoutMode == 2)) {
                this.softKeyboard.hide();
                if (this.layoutMode == 2) {
                    GLLiveActivity.webView.setVisibility(View.INVISIBLE);
                    GLLiveActivity.webView.setLayoutParams(new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.screenHeight));
                    this.loadPage("&popup=no");
                }
            }
            this.lastOrientation = 0;
        }
        else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Mirror of the landscape branch: acts on a landscape-to-portrait flip for modes 1 and
            // 2, and isStopped suppresses it while the activity is in the background.
            if (!this.isStopped && this.lastOrientation == 0 && (this.layoutMode == 1 || this.layoutMode == 2)) {
                this.softKeyboard.hide();
                if (this.layoutMode == 2) {
                    GLLiveActivity.webView.setLayoutParams(new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.screenHeight));
                    GLLiveActivity.webView.setVisibility(View.INVISIBLE);
                    this.loadPage("&popup=no");
                }
            }
            this.lastOrientation = 1;
        }
        super.onConfigurationChanged(configuration);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = this.getIntent();

        // Missing string extras get defaults so later string operations in loadUrl do not fail on
        // null.
        GLLiveActivity.trophies = intent.getStringExtra("trophies");
        if (GLLiveActivity.trophies == null) {
            GLLiveActivity.trophies = "";
        }
        GLLiveActivity.gameId = intent.getStringExtra("gginame");
        if (GLLiveActivity.gameId == null) {
            GLLiveActivity.gameId = "50168";
        }
        boolean createAccount = intent.getBooleanExtra("createaccount", false);
        
        // A createaccount extra of true discards goto_page. Otherwise scrollTo keeps goto_page
        // only when it is null or one of myfriends, mywall or mytrophies; "createaccount" turns on
        // account creation and any other value is dropped.
        final String gotoPage = (createAccount) ? null : intent.getStringExtra("goto_page");
        String scrollTo = null;
        if (gotoPage != null && !gotoPage.equals("myfriends") && !gotoPage.equals("mywall") && !gotoPage.equals("mytrophies")) {
            if (gotoPage.equals("createaccount")) {
                createAccount = true;
            }
        }
        else {
            scrollTo = gotoPage;
        }
        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");
        GLLiveActivity.quickLogin = intent.getBooleanExtra("quicklogin", false);
        // instance must be set before startLoading and loadUrl, both of which reach the activity
        // through this static field.
        GLLiveActivity.instance = this;
        this.display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        GLLiveActivity.screenWidth = this.display.getWidth();
        GLLiveActivity.screenHeight = this.display.getHeight();
        this.startLoading();
        // Native init and billing setup run before getItemList, which depends on them.
        init(this);
        InAppBilling.init(this);
        getItemList("cash");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Density-scaled height, for example 1.5 × 60 = 90 pixels.
        GLLiveActivity.toolbarHeight = (int)(this.getResources().getDisplayMetrics().density * 60.0f);
        GLLiveActivity.liveLayout = new BackKeyLayout(this, this);
        GLLiveActivity.liveLayout.setBackgroundResource(R.drawable.gl_background);
        (GLLiveActivity.webView = new WebView(this)).setVerticalScrollBarEnabled(false);
        GLLiveActivity.webView.setHorizontalScrollBarEnabled(false);
        GLLiveActivity.webView.setFocusable(true);
        GLLiveActivity.webView.setBackgroundColor(Color.TRANSPARENT);
        // The web view starts invisible; this class never makes it visible again.
        GLLiveActivity.webView.setVisibility(View.INVISIBLE);
        // JavaScript is needed for the page to call the "GLIVE" bridge added below; password
        // saving and caching are off so each load comes fresh from the network.
        GLLiveActivity.webView.getSettings().setJavaScriptEnabled(true);
        GLLiveActivity.webView.getSettings().setSavePassword(false);
        GLLiveActivity.webView.getSettings().setAppCacheEnabled(false);
        GLLiveActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        GLLiveActivity.webView.clearCache(true);
        this.webViewClient = new GLLiveWebViewClient(this);
        GLLiveActivity.webView.setWebViewClient(this.webViewClient);
        GLLiveActivity.webView.addJavascriptInterface(new GLiveJavascriptInterface(this), "GLIVE");
        GLLiveActivity.webView.setWebChromeClient(new WebChromeClient());
        ((InputMethodManager)GLLiveActivity.instance.getSystemService("input_method")).hideSoftInputFromWindow(GLLiveActivity.webView.getWindowToken(), 0);
        RelativeLayout.LayoutParams layoutParams;
        // Mode 2 fills the parent, while other modes use the exact pixel size measured above,
        // centered in the layout.
        if (this.layoutMode == 2) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        else {
            layoutParams = new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.screenHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        GLLiveActivity.liveLayout.addView(GLLiveActivity.webView, layoutParams);
        this.setContentView(GLLiveActivity.liveLayout);
        // The keyboard overlay needs liveLayout to exist, so it is built after the content view is
        // set.
        this.softKeyboard = new SoftKeyboard(this, GLLiveActivity.instance, GLLiveActivity.liveLayout);
        // Priority: account creation first, then a scroll target, then a plain load, each carrying
        // any username and password from the intent.
        if (createAccount) {
            this.loadUrl("&createaccount=yes", username, password);
        }
        else if (scrollTo != null) {
            this.loadUrl("&scrollto=" + scrollTo, username, password);
        }
        else {
            this.loadUrl("", username, password);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean b = true;
        // Tracking the menu key lets the system deliver a long press to onKeyLongPress; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            keyEvent.startTracking();
        }
        else if (keyCode == KeyEvent.KEYCODE_CALL) {
            // empty(the call key events are not allowed to be processed)
        }
        else {
            b = super.onKeyDown(keyCode, keyEvent);
        }
        return b;
    }
    
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent keyEvent) {
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // empty(the menu key events are not allowed to be processed)
        }
        else {
            b = super.onKeyLongPress(keyCode, keyEvent);
        }
        return b;
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        boolean b = true;
        // Back is handled on key up, opening the exit confirmation instead of finishing right
        // away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBackPressed(true);
        }
        else if (keyCode == KeyEvent.KEYCODE_CALL) {
            // empty(the call key events are not allowed to be processed)
        }
        else {
            b = super.onKeyUp(keyCode, keyEvent);
        }
        return b;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Only a return after an onStop that saw the screen on reloads the page, hiding the view
        // and, in mode 2, resizing it first.
        if (this.isStopped) {
            if (this.layoutMode == 2) {
                GLLiveActivity.webView.setLayoutParams(new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.screenHeight));
            }
            GLLiveActivity.webView.setVisibility(View.INVISIBLE);
            this.loadPage("&popup=no");
        }
        this.isStopped = false;
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // A stop caused by the screen turning off does not set isStopped, so returning from
        // screen-off skips the reload in onStart.
        if (((PowerManager)this.getSystemService("power")).isScreenOn()) {
            this.isStopped = true;
            this.softKeyboard.hide();
            // Cancelling the load timeout and clearing timedOut keeps an old timeout from firing
            // against the page that onStart loads later.
            if (this.webViewClient.timeoutTask != null) {
                this.webViewClient.timeoutTask.cancel();
                this.webViewClient.timeoutTask = null;
                this.webViewClient.timedOut = false;
            }
        }
    }

    /**
     * Callback for trophy notifications; the task started by popupTrophy takes it to report
     * success or failure for a trophy number.
     */
    public interface NotifyTrophyInterface
    {
        public abstract void onTrophyNotifyFailed(Activity activity, int trophy, String reason);

        public abstract void onTrophyNotifySuccess(Activity activity, int trophy);
    }

    /**
     * Object exposed to page script as "GLIVE". Bridge calls arrive off the UI thread, so the
     * methods that touch views post their work with runOnUiThread.
     */
    static final class GLiveJavascriptInterface
        {
        final GLLiveActivity activity;

            GLiveJavascriptInterface(GLLiveActivity activity)
            {
            	this.activity = activity;
            }

            public final void ShowKeyboard(String text, String field, String hint)
            {
                GLLiveActivity.instance.runOnUiThread(new ShowSoftKeyboardTask(this, text, field, hint));
            }

            /**
             * Only the exact answer "yes" closes the activity, and it skips the exit confirmation.
             */
            public final void getQuickLogin(String answer)
            {
                if (answer.equals("yes"))
                    GLLiveActivity.handleBackPressedOn(activity, false);
            }

            public final void getUserId(String id)
            {
                // Stored as given and returned by getGLiveUserId.
                GLLiveActivity.userId = id;
            }

            public final void getUserName(String name)
            {
                GLLiveActivity.instance.runOnUiThread(new SaveCredentialsTask(this, name));
            }

            /**
             * Icon and header are read from the cache once and kept; if a file is missing the
             * field stays null and the read is retried on the next call.
             */
            public final void showPopupMessage(String message, boolean hasIcon)
            {
                if(GLLiveActivity.iconBitmap == null)
                	GLLiveActivity.iconBitmap = GLLiveActivity.readFromCache("GLIcon.png");
                if(GLLiveActivity.headerBitmap == null)
                	GLLiveActivity.headerBitmap = GLLiveActivity.readFromCache("GLHeader.png");

                GLLiveActivity.showPopupMessage(GLLiveActivity.getActivityContext(), GLLiveActivity.liveLayout, message, hasIcon, GLLiveActivity.iconBitmap, GLLiveActivity.headerBitmap);
            }
        }

    /**
     * Text-entry overlay: a black layout holding an EditText and a Done button, built in the
     * constructor; isActive keeps show and hide from running twice.
     */
    static class SoftKeyboard
    {
        String initialText;
        String fieldName;
    	private GLLiveActivity activity;
        Context context;
        BackKeyLayout container;
        boolean isActive;
        RelativeLayout keyboardLayout;
        EditText inputField;
        Button doneButton;

        SoftKeyboard(GLLiveActivity activity, Context context, BackKeyLayout container)
        {
        	this.activity = activity;
            this.context = context;
            this.container = container;
            isActive = false;
            keyboardLayout = new RelativeLayout(this.context);
            keyboardLayout.setGravity(Gravity.CENTER);
            keyboardLayout.setBackgroundColor(Color.BLACK);
            inputField = new EditText(this.context);
            inputField.setFocusable(true);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
            inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputField.setOnEditorActionListener(new KeyboardDoneListener(this, activity));
            keyboardLayout.addView(inputField);
            doneButton = new Button(this.context);
            doneButton.setText("Done");
            doneButton.setOnClickListener(new KeyboardClickListener(this, activity));
            keyboardLayout.addView(doneButton);
        }

        /**
         * Clearing isActive before posting means repeated hide calls post SubmitKeyboardInputTask
         * only once.
         */
        public final void hide()
        {
            if(isActive)
            {
                isActive = false;
                GLLiveActivity.instance.runOnUiThread(new SubmitKeyboardInputTask(this));
            }
        }

        /**
         * Ignored while already active. field must be non-null because contains is called on it,
         * and a null text is shown as "".
         */
        public final void show(String text, String field, String hint)
        {
            if(isActive)
            {
            	return;
            }
            isActive = true;
            if(text == null)
            {
            	this.initialText = "";
            }
            else
            {
            	this.initialText = text;
            }
            // Field names containing "password" get a masked input; those containing "username"
            // get the filter variation, and all others plain text.
            if(field.contains("password"))
            	inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            else
                if(field.contains("username"))
                	inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
                else
                	inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            
            fieldName = field;
            inputField.setHint(hint);
            inputField.setText(this.initialText);
            GLLiveActivity.instance.runOnUiThread(new ShowKeyboardLayoutTask(this));
        }
    }

    /**
     * Serializes popup messages through one worker thread; addMessage and run share the queue and
     * the running flag under the object's lock.
     */
    static class cMessageQueueThread
        implements Runnable
    {
        private boolean running;
        private Queue queue;

        public cMessageQueueThread()
        {
            running = false;
            queue = new LinkedList();
        }

        /**
         * Enqueues the message and starts a worker only when none is running; an exception while
         * doing so is swallowed and the message is lost.
         */
        public synchronized void addMessage(Activity activity, RelativeLayout layout, String message, boolean flag, Bitmap icon, Bitmap header)
        {
            try
            {
                queue.offer(new PopupMessage(this, activity, layout, message, flag, icon, header));
                if(!running)
                {
                    running = true;
                    (new Thread(this)).start();
                }
            }
            catch(Exception exception) { }
        }

        @Override
        public void run()
        {
            while(running)
            {
                final PopupMessage popupmessage;
                // Taking a message, or finding none and stopping, holds the lock addMessage takes
                synchronized(this)
                {
                    popupmessage = (PopupMessage)queue.poll();
                    // An empty poll sets running to false under the same lock, so an addMessage
                    // after that point sees false and starts a fresh thread instead of leaving the
                    // message unserved.
                    running = popupmessage != null;
                }
                if(popupmessage != null)
                {
                	// The message's own flag is not passed on; every queued message is shown with
                	// the icon option set to true.
                	GLLiveActivity.showPopupMessage(popupmessage.activity, popupmessage.layout, popupmessage.message, true, popupmessage.icon, popupmessage.header);
                
                    try
                    {
                        // Worked timing: three messages added together show at about 0, 4 and 8
                        // seconds, and the worker exits after the last sleep, when the poll finds
                        // the queue empty.
                        Thread.sleep(4000L);
                    }
                    catch(InterruptedException interruptedexception) { }
                }
            }
        }
    }
}
