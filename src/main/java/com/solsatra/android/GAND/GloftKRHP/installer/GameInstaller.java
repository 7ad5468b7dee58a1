/*
 * Runs a setup screen that makes sure the game's data files are present and valid before the game
 * activity starts. onCreate picks a storage folder and reads any cached pack.info file list, and
 * onStart starts run() on a worker thread. run() loops over the state and subState fields: it
 * checks installed files against the list, validates the license through GloftDRM, asks whether to
 * use Wi-Fi or mobile data, fetches a fresh list and downloads what is missing, re-verifies
 * checksums after a version change, and may check for an update. The UI thread shares those
 * fields: onButtonClicked and the key and touch handlers move the state machine, while the worker
 * changes views only by posting small Runnable tasks through runOnUiThread or the Handler. The
 * loop ends at state 21 or once sbStarted is set, and the activity then finishes with result 1 on
 * success or 2 on failure.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.solsatra.android.GAND.GloftKRHP.DRM.Gloft.GloftDRM;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.ZipFile;
import com.solsatra.android.GAND.GloftKRHP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.CRC;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.DownloadedFile;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.Downloader;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.HttpClient;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.InstallerListener;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.InstallerStarter;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.PackInfoReader;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.Tracker;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Serves as its own InstallerListener and as the Runnable for the worker thread started in
 * onStart. Helper objects such as ButtonClickListener, WifiStateReceiver, StateViewUpdater and the
 * small UI tasks are each built with this instance.
 */
public class GameInstaller extends Activity implements InstallerListener, Runnable {
    /**
     * Layout ids kept in currentLayout. onButtonClicked, onKeyUp and handleBackKey branch on them
     * to decide what a button or the back key means, and GetLayoutName turns them into text. The
     * values 6, 11, 12 and 15 have no constant.
     */
    public static final int LAYOUT_BLACK = 24;
    public static final int LAYOUT_CHECKING_REQUIRED_FILES = 0;
    public static final int LAYOUT_CONFIRM_3G = 1;
    public static final int LAYOUT_CONFIRM_UPDATE = 2;
    public static final int LAYOUT_CONFIRM_WAITING_FOR_WIFI = 3;
    public static final int LAYOUT_DOWNLOAD_ANYTIME = 4;
    public static final int LAYOUT_DOWNLOAD_FILES = 5;
    public static final int LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION = 7;
    public static final int LAYOUT_DOWNLOAD_FILES_ERROR = 8;
    public static final int LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION = 9;
    public static final int LAYOUT_DOWNLOAD_FILES_QUESTION = 10;
    public static final int LAYOUT_LICENSE_INFO = 13;
    public static final int LAYOUT_LOGO = 14;
    public static final int LAYOUT_NO_DATA_CONNECTION_FOUND = 16;
    public static final int LAYOUT_RETRY_UPDATE_VERSION = 17;
    public static final int LAYOUT_SD_SPACE_INFO = 18;
    public static final int LAYOUT_SEARCHING_FOR_NEW_VERSION = 19;
    public static final int LAYOUT_SEARCHING_FOR_WIFI = 20;
    public static final int LAYOUT_SUCCESS_DOWNLOADED = 21;
    public static final int LAYOUT_VERIFYING_FILES = 22;
    public static final int LAYOUT_WAITING_FOR_WIFI = 23;
    /**
     * Set in onCreate from the telephony service. getWifiMode, isKoreanOperator and Tracking.init
     * read it, so they depend on onCreate having run first.
     */
    public static TelephonyManager mDeviceInfo;
    private static AlertDialog m_Dialog;
    /**
     * Byte count reported by the Downloader on each poll in state 12; progress holds the same
     * amount in KB, shifted right by 10.
     */
    public static long m_iDownloadedSize;
    /**
     * Sum of the compressed sizes of the files that still have to be fetched, recomputed by
     * computeRequiredFiles. It is passed to the Downloader as the total and forms part of
     * totalSize.
     */
    public static long m_iRealRequiredSize;
    /**
     * Static, so it outlives one activity instance. When it already exists, subState 6 only hands
     * it the new file list with setFiles before starting it again.
     */
    public static Downloader m_pDownloader;
    /**
     * Set just before the game is launched, at the end of run or through startGame. The worker
     * loop stops on it, and onDestroy uses it to tell a finished install from an abandoned one.
     */
    public static boolean sbStarted = false;
    /**
     * Mirrors the absence of window focus. After a successful install, run waits while this is
     * true, so the game is not launched while the installer is in the background.
     */
    public static boolean s_isPauseGame = false;
    public static GameInstaller m_sInstance = null;
    public static String mPreferencesName = "GameActivityPrefs";
    /**
     * When true, updateVersionCheck performs the application-update check through XPlayer. Once
     * that check is skipped or finished the flag is set to false, and the same states then run the
     * data-version check over HTTP instead. Because it is static, it stays false for later
     * instances in the same process.
     */
    private static boolean sUpdateAPK = true;
    public static String m_portalCode = "";
    static String INSTALLER_ADS_URL = "http://ingameads.example/redir/androidwebnews.php?lg=#LANG#&from=#GAME#&udid=#ID#&version=100";
    /**
     * Root folder of the downloaded data. Every assignment here also sets DATA_PATH to this value
     * plus a slash. An empty value means no folder has been chosen yet, and computeRequiredFiles
     * or saveInstallTime then picks one from storageFolders.
     */
    public static String sd_folder = "/sdcard/solsatra/games/GloftKRHP";
    static String DATA_PATH = GameInstaller.sd_folder + "/";
    /**
     * Folder where .so entries of the pack are expected. isRequiredFile checks them here and run
     * loads them from here with System.load.
     */
    public static String LIBS_PATH = "/data/data/com.solsatra.android.GAND.GloftKRHP/libs/";
    public static boolean s_files_changed = false;
    public static boolean s_isInstallerFail = false;
    /**
     * Offset in the pack data at which the current range stream is positioned. downloadFileChunk
     * reopens the stream only when the next file's offset differs from it, and adds each finished
     * file's compressed size, so files stored back to back reuse one stream.
     */
    static long slLastIndex = 0L;
    /**
     * Answer slot for the reachability probe. null means no answer yet; isUrlReachable turns a
     * null that lasts 2 seconds into false.
     */
    public static Boolean isReached = null;
    public static boolean sbLibLoaded = false;
    public static boolean bIsPaused = false;
    /**
     * State for the hidden corner-tap gestures in onTouchEvent: the time of the last counted tap,
     * tap counts, the corner square size in pixels and the 1500 ms limit between taps.
     */
    private static long startTime = 0L;
    private static int leftTapCount = 0;
    private static int rightTapCount = 0;
    private static int TAP_COUNT_MAX = 3;
    private static int m_toastSize = 0;
    private static int m_delayTime = 1500;
    private static int m_toastExtra = 20;
    /**
     * Lock held by addErrorNumber while it extends m_errorMessage.
     */
    private static Object m_objectToastLock = new Object();
    /**
     * Space-separated error numbers gathered since the last error screen. setState copies them
     * into m_prevErrorMessage when entering state 1, 5, 14 or 31, and the hidden diagnostic dialog
     * shows that saved copy.
     */
    private static String m_errorMessage = "";
    private static String m_prevErrorMessage = "";
    /**
     * Progress through the alternating left/right corner sequence in onTouchEvent. When all three
     * are set, one more right tap opens the configuration dialog.
     */
    private static boolean statePressA = false;
    private static boolean statePressB = false;
    private static boolean statePressC = false;
    /**
     * Filled from pack.info by loadPackInfo. -1 means no list has been read, and the configuration
     * dialog then leaves those lines blank.
     */
    private static long pack_biggestFile = -1L;
    private static int pack_NoFiles = -1;
    /**
     * Names of pack .so files that isRequiredFile found intact inside LIBS_PATH. run loads each of
     * them after a successful install.
     */
    private static ArrayList sNativeLibs = new ArrayList<>();
    private NotificationManager notificationManager;
    private DecimalFormat sizeFormat;
    private AssetManager assetManager;
    private HttpClient httpClient;
    /**
     * Every entry of pack.info as DownloadedFile objects. null or empty means no list is
     * available, in which case the file check goes straight to the license step and the logo state
     * goes straight to the connection checks.
     */
    Vector packFiles;
    /**
     * Step within the current state. setState resets it to -1, so the worker's next pass only
     * chooses the first step: 6 when state 12 follows question state 9 or 10, otherwise 0.
     */
    private int subState;
    /**
     * subState saved while the cancel question replaces the download screen; it is restored if the
     * user answers no.
     */
    private int savedSubState;
    private String currentFileName;
    private int previousState;
    private int lastLayout;
    private Device device;
    private XPlayer xplayer;
    private PackInfoReader packInfoReader;
    private InstallerStarter installerStarter;
    private Vector storageFolders;
    private ArrayList<Button> viewList;
    private Notification notification;
    private PendingIntent notificationIntent;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private DataInputStream inputStream;
    private String deviceName;
    private Handler handler;
    /**
     * Current state number. The stateXxx fields below name the values, but the code compares
     * against the literal numbers.
     */
    public int state;
    /**
     * Data version from preferences or from the server's x-gl-version header; -1 means unknown.
     */
    private int currentVersion = -1;
    private boolean isGenericBuild = true;
    private boolean dataLinkOverridden = false;
    private final String connectivityCheckUrl;
    private GloftDRM drm;
    private final String packInfoPath;
    private boolean licensed;
    int drmErrorCode;
    private final boolean skipValidation;
    private final boolean enableWifiCheck;
    private final boolean enableUpdateCheck;
    private int updateCheckDays;
    private final int wifiMode3g;
    private final int wifiModeWifiOnly;
    private final int wifiModeOrangeIl;
    /**
     * 0 allows mobile data and 1 requires Wi-Fi. 2 is treated like 0 wherever mobile data is
     * offered or Wi-Fi is switched on automatically. getWifiMode sets it when the logo state
     * begins.
     */
    int wifiMode;
    private boolean openedWifiSettings;
    /**
     * Largest number of bytes read from the network per step, used for pack.info and for each file
     * chunk.
     */
    private final int bufferSize;
    private final int notificationId;
    private final String gameActivityClass;
    /**
     * Data server URL built by initDataLink. It stays empty until the logo state, the version
     * check or subState 10 fills it.
     */
    private String dataLink;
    /**
     * Entries from packFiles that are missing, have the wrong size or failed their checksum.
     * downloadFile and the Downloader work through this list in order.
     */
    private Vector requiredFiles;
    /**
     * Uncompressed size of the required files plus the largest compressed one, in bytes. It drives
     * requiredSpaceMb and the $ placeholder. subState 6 replaces it with the compressed total
     * before downloading.
     */
    private long requiredSize;
    long availableSpaceMb;
    long requiredSpaceMb;
    /**
     * When true, isRequiredFile also validates checksums. Only state 20 sets it, and that state
     * clears it only when files turn out to be needed.
     */
    private boolean checkCrc;
    /**
     * Compressed bytes of the whole pack, and of the files already in place. The progress text
     * adds the downloaded KB to presentSize so the figure covers the whole pack.
     */
    long totalSize;
    long presentSize;
    /**
     * Codes stored in errorCode: 0 success, -1 network error, -2 not found, -4 failed, -5 still in
     * progress. At the end of run the game launches only when errorCode is 0 and launchGame is
     * set.
     */
    private int resultOk;
    private int resultNetworkError;
    private int resultNotFound;
    private int resultUnknownError;
    private int resultFailed;
    private int resultPending;
    private int errorCode;
    private boolean threadStarted;
    /**
     * The logo stays up at least 3000 ms before state 3 picks the next step.
     */
    private final int logoDuration;
    /**
     * In state 7, after 30000 ms with window focus, the task is moved to the background.
     */
    private final int wifiWaitTimeout;
    private long logoStartTime;
    private long wifiWaitStartTime;
    /**
     * Names for state numbers, for example 12 downloading, 20 verifying checksums and 21 finished;
     * setState and the loops use the literal values.
     */
    private int stateInit;
    private int stateLicenseError;
    private int stateCheckFiles;
    private int stateLogo;
    private int stateSdSpaceError;
    private int stateNoWifi;
    private int stateEnableWifi;
    private int stateWaitingForWifi;
    private int stateConfirmWaitingForWifi;
    private int stateDownloadQuestion;
    private int stateConfirm3g;
    private int stateNoDataConnection;
    private int stateDownloading;
    private int stateSuccess;
    private int stateError;
    private int stateDownloadLater;
    private int stateVerifying;
    private int stateFinished;
    private int stateCheckUpdate;
    private int stateSearchingUpdate;
    private int stateUpdateResponse;
    private int stateUpdateAvailable;
    private int stateConfirmUpdate;
    private int stateRetryUpdate;
    private int stateUpdateAccepted;
    private int stateLaunchUpdate;
    private int stateFatalError;
    private int stateResume;
    private int stateQuit;
    /**
     * Names for the subState steps of state 12. 2 opens the client, 10 reads version headers, 3
     * saves pack.info, 8 decides what to fetch, 6 starts the Downloader, 7 polls it, 5 polls it
     * while the cancel question is shown, 4 fetches one file in chunks, and 9 records the result.
     */
    private int subStateReset;
    private int subStateStart;
    private int subStateIdle;
    private int subStateConnect;
    private int subStateGetPackInfo;
    private int subStateDownloadFile;
    private int subStatePaused;
    private int subStateStartDownloader;
    private int subStateDownloading;
    private int subStateCheckFiles;
    private int subStateDone;
    private int subStateCheckVersion;
    private int filesToDownload;
    private int flagNoSdCard;
    private int flagNoSpace;
    private int flagNeedsDownload;
    private int flagVersionChanged;
    private int indexNoSdCard;
    private int indexNoSpace;
    private int indexNeedsDownload;
    private int indexVersionChanged;
    /**
     * File-check results, each 0 or 1: index 0 means no SD card, 1 not enough space, 2 files need
     * downloading, 3 data version changed. isCheckFlagSet reads them, and setState(13) saves the
     * version file when index 3 is set.
     */
    private int[] checkFlags;
    /**
     * -1 before any choice, 1 for Wi-Fi, 0 for mobile data. Once it is 0 or 1, downloadFile and
     * the polling steps fail the download if the live connection stops matching it. acquireLocks
     * only takes locks when it isn't 0.
     */
    int connectionType;
    /**
     * Records the Wi-Fi changes the installer made, so run can undo them before launching the
     * game.
     */
    private boolean wifiEnabledByInstaller;
    private boolean wifiDisabledByInstaller;
    private boolean versionChanged;
    private FileOutputStream outputStream;
    /**
     * Bytes still to copy for the current file in downloadFileChunk, and bytes already written
     * that have not yet been added to progress because they don't fill a whole KB.
     */
    private int bytesRemaining;
    private int byteRemainder;
    private DownloadedFile currentFile;
    private int currentFileSize;
    private boolean loopDone;
    private boolean updateChecked;
    private boolean launchGame;
    private int connectRetries;
    /**
     * Current step of enableWifiStep. wifiWaitCount counts its one-second waits up to maxWifiWait
     * (30).
     */
    private int wifiStep;
    private int wifiWaitCount;
    private int maxWifiWait;
    public boolean downloadTracked;
    private boolean filesChecked;
    private boolean firstRun;
    /**
     * KB downloaded while in state 12, or the number of files checked while in state 20.
     * updateProgressBar's task shows it.
     */
    long progress;
    private NetworkInfo activeNetwork;
    private boolean updateCheckStarted;
    boolean airplaneMode;
    private final int netStateNone;
    private final int netStateMobile;
    private final int netStateWifi;
    private final int netStateBoth;
    /**
     * Updated by onWindowFocusChanged. Results reached without focus are reported by notification,
     * and the 30-second timer in state 7 only runs with focus.
     */
    private boolean hasWindowFocus;
    private BroadcastReceiver airplaneModeReceiver;
    private BroadcastReceiver wifiStateReceiver;
    /**
     * Set while the user waits for Wi-Fi in the background. With this set and no focus, a download
     * error in state 12 goes back to state 7 instead of staying on the error screen.
     */
    private boolean waitingForWifi;
    private boolean receiverRegistered;
    public boolean wifiReceiverEnabled;
    private int previousLayoutRes;
    int currentLayout;
    int currentLayoutRes;
    int previousLayout;
    public View.OnClickListener clickListener;
    /**
     * Progress notifications (type 12) are posted at most once per notificationInterval, 1000 ms
     * after lastNotificationTime.
     */
    private long lastNotificationTime;
    private long notificationInterval;
    private int packInfoSize;
    private int currentFileIndex;

    /**
     * Only assigns fixed configuration values and initial flags. SUtils receives this activity as
     * its context already here, before onCreate runs.
     */
    public GameInstaller() {
        connectivityCheckUrl = "http://www.google.com";
        drm = null;
        packInfoPath = "/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info";
        licensed = false;
        drmErrorCode = 0;
        skipValidation = false;
        enableWifiCheck = true;
        enableUpdateCheck = true;
        updateCheckDays = 7;
        wifiMode3g = 0;
        wifiModeWifiOnly = 1;
        wifiModeOrangeIl = 2;
        wifiMode = 0;
        openedWifiSettings = false;
        bufferSize = 32768;
        notificationId = 7176;
        gameActivityClass = "com.solsatra.android.GAND.GloftKRHP.GameActivity";
        dataLink = "";
        requiredFiles = new Vector<>();
        requiredSize = 0L;
        availableSpaceMb = 0L;
        requiredSpaceMb = 0L;
        checkCrc = false;
        totalSize = 0L;
        presentSize = 0L;
        resultOk = 0;
        resultNetworkError = -1;
        resultNotFound = -2;
        resultUnknownError = -3;
        resultFailed = -4;
        resultPending = -5;
        errorCode = 0;
        threadStarted = false;
        logoDuration = 3000;
        wifiWaitTimeout = 30000;
        logoStartTime = 0L;
        wifiWaitStartTime = 0L;
        stateInit = 0;
        stateLicenseError = 1;
        stateCheckFiles = 2;
        stateLogo = 3;
        stateSdSpaceError = 4;
        stateNoWifi = 5;
        stateEnableWifi = 6;
        stateWaitingForWifi = 7;
        stateConfirmWaitingForWifi = 8;
        stateDownloadQuestion = 9;
        stateConfirm3g = 10;
        stateNoDataConnection = 11;
        stateDownloading = 12;
        stateSuccess = 13;
        stateError = 14;
        stateDownloadLater = 19;
        stateVerifying = 20;
        stateFinished = 21;
        stateCheckUpdate = 23;
        stateSearchingUpdate = 24;
        stateUpdateResponse = 25;
        stateUpdateAvailable = 26;
        stateConfirmUpdate = 27;
        stateRetryUpdate = 28;
        stateUpdateAccepted = 29;
        stateLaunchUpdate = 30;
        stateFatalError = 31;
        stateResume = 32;
        stateQuit = 33;
        subStateReset = -1;
        subStateStart = 0;
        subStateIdle = 1;
        subStateConnect = 2;
        subStateGetPackInfo = 3;
        subStateDownloadFile = 4;
        subStatePaused = 5;
        subStateStartDownloader = 6;
        subStateDownloading = 7;
        subStateCheckFiles = 8;
        subStateDone = 9;
        subStateCheckVersion = 10;
        filesToDownload = 0;
        flagNoSdCard = 0;
        flagNoSpace = 1;
        flagNeedsDownload = 2;
        flagVersionChanged = 3;
        indexNoSdCard = 0;
        indexNoSpace = 1;
        indexNeedsDownload = 2;
        indexVersionChanged = 3;
        checkFlags = new int[]{0, 0, 0, 0};
        connectionType = -1;
        wifiEnabledByInstaller = false;
        wifiDisabledByInstaller = false;
        versionChanged = false;
        outputStream = null;
        bytesRemaining = 0;
        byteRemainder = 0;
        currentFile = null;
        currentFileSize = 0;
        loopDone = false;
        updateChecked = false;
        launchGame = true;
        connectRetries = 0;
        wifiStep = 0;
        wifiWaitCount = 0;
        maxWifiWait = 30;
        downloadTracked = false;
        filesChecked = false;
        firstRun = true;
        progress = 0L;
        activeNetwork = null;
        updateCheckStarted = false;
        airplaneMode = false;
        netStateNone = 0;
        netStateMobile = 1;
        netStateWifi = 2;
        netStateBoth = 3;
        hasWindowFocus = false;
        airplaneModeReceiver = null;
        wifiStateReceiver = null;
        waitingForWifi = false;
        receiverRegistered = false;
        wifiReceiverEnabled = true;
        previousLayoutRes = 0;
        currentLayout = -1;
        currentLayoutRes = 0;
        previousLayout = 0;
        clickListener = new ButtonClickListener(this);
        lastNotificationTime = 0L;
        notificationInterval = 1000L;
        packInfoSize = 0;
        currentFileIndex = 0;
        SUtils.setContext(this);
    }

    /**
     * Result 1 tells the caller that the data is ready. Writing the version file here keeps the
     * next launch from treating the data as changed.
     */
    private void finishSuccess() {
        C2DMAndroidUtils.InstallerOnFinish();
        setResult(1);
        s_isInstallerFail = false;
        saveCurrentVersion();
        finish();
    }

    /**
     * Result 2 and s_isInstallerFail report that the game must not start. This is reached from the
     * give-up buttons, from the finishGame extra in onCreate, from onDestroy before launch, and at
     * the end of run.
     */
    private void finishFailure() {
        C2DMAndroidUtils.InstallerOnFinish();
        setResult(2);
        s_isInstallerFail = true;
        finish();
    }

    /**
     * Builds the configuration string shown in the diagnostic dialogs. The fixed appends give
     * "11121", followed by one digit for wifiMode (0 gives 1, 1 gives 0, 2 gives 2, anything else
     * x) and two suffixes. For example, wifiMode 0 yields "111211-gl_shop-1494".
     */
    private String getConfiguration() {
        String config = new StringBuilder().append("").append("1").toString() + "1";
        config = config + "1";
        config = config + "2";
        config = config + "1";
        switch (wifiMode) {
            case 0:
                config = config + "1";
                break;
            case 1:
                config = config + "0";
                break;
            case 2:
                config = config + "2";
                break;
            default:
                config = config + "x";
                break;
        }
        config = config + "-gl_shop";
        return config + "-1494";
    }

    /**
     * Registers WifiStateReceiver for Wi-Fi state changes only if none is held. The reference is
     * kept so unregisterWifiReceiver and state 6 can remove it; setState runs the same steps
     * inline when entering state 7.
     */
    private void startWaitingForWifi() {
        waitingForWifi = true;
        if (wifiStateReceiver == null) {
            wifiReceiverEnabled = true;
            wifiStateReceiver = new WifiStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(wifiStateReceiver, filter);
        }
    }

    /**
     * Clearing the reference after unregistering lets a later registration create a new receiver,
     * and protects onDestroy from unregistering the same receiver twice.
     */
    private void unregisterWifiReceiver() {
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    /**
     * Turns the back key into the button that backs out of each screen, the same table onKeyUp
     * uses. On the no-Wi-Fi question the key only works in Wi-Fi-only mode, where it acts as "no"
     * (download later). The logo, checking, verifying and version-search screens ignore it.
     */
    private void handleBackKey() {
        switch (currentLayout) {
            case LAYOUT_CONFIRM_3G:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_CONFIRM_UPDATE:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                return;
            case LAYOUT_DOWNLOAD_ANYTIME:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                return;
            case LAYOUT_DOWNLOAD_FILES:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                return;
            case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_DOWNLOAD_FILES_ERROR:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                if (wifiMode == 1) {
                    break;
                }
                return;
            case LAYOUT_DOWNLOAD_FILES_QUESTION:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_LICENSE_INFO:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                return;
            case LAYOUT_NO_DATA_CONNECTION_FOUND:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_RETRY_UPDATE_VERSION:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                return;
            case LAYOUT_SD_SPACE_INFO:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                return;
            case LAYOUT_SEARCHING_FOR_WIFI:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                return;
            case LAYOUT_SUCCESS_DOWNLOADED:
                onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                return;
            case LAYOUT_WAITING_FOR_WIFI:
                break;
            default:
                return;
        }
        onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
    }

    /**
     * Builds the notification whose tap brings this activity back with FLAG_ACTIVITY_SINGLE_TOP
     * instead of stacking a new instance. showNotification builds the same object lazily if it is
     * still missing.
     */
    private void createNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService("notification");
        }
        Intent intent = new Intent(this, GameInstaller.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification = new Notification();
        notification.icon = com.solsatra.android.GAND.GloftKRHP.R.drawable.icon;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = notificationIntent;
    }

    /**
     * Pulls the available version out of an update-check response. With sUpdateAPK set, it takes
     * the text before "DOWNLOAD_URL", splits it on "VERSION_AVAILABLE", and drops two characters
     * from each end of the part after the marker; for example, a segment "ab1.2.3cd" gives
     * "1.2.3". Any failure, such as a missing marker, returns the built-in default.
     */
    private static String GetCurrentVersion(String response) {
        String version = "3.1.4";
        try {
            String[] empty = {""};
            String[] serverParts = !sUpdateAPK ? response.split("SERVER_URL") : empty;
            String[] versionParts = (sUpdateAPK ? response.split("DOWNLOAD_URL") : serverParts)[0].split("VERSION_AVAILABLE");
            version = versionParts[1].substring(2, versionParts[1].length() - 2);
        } catch (Exception e) {}
        return version;
    }

    /**
     * Debug names for layout ids. Ids without a name give "Unknown Layout(n)", e.g. "Unknown
     * Layout(6)".
     */
    private static String GetLayoutName(int layout) {
        String name;
        switch (layout) {
            case 0:
                name = "LAYOUT_CHECKING_REQUIRED_FILES";
                break;
            case 1:
                name = "LAYOUT_CONFIRM_3G";
                break;
            case 2:
                name = "LAYOUT_CONFIRM_UPDATE";
                break;
            case 3:
                name = "LAYOUT_CONFIRM_WAITING_FOR_WIFI";
                break;
            case 4:
                name = "LAYOUT_DOWNLOAD_ANYTIME";
                break;
            case 5:
                name = "LAYOUT_DOWNLOAD_FILES";
                break;
            case 7:
                name = "LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION";
                break;
            case 8:
                name = "LAYOUT_DOWNLOAD_FILES_ERROR";
                break;
            case 9:
                name = "LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION";
                break;
            case 10:
                name = "LAYOUT_DOWNLOAD_FILES_QUESTION";
                break;
            case 13:
                name = "LAYOUT_LICENSE_INFO";
                break;
            case 14:
                name = "LAYOUT_LOGO";
                break;
            case 16:
                name = "LAYOUT_NO_DATA_CONNECTION_FOUND";
                break;
            case 17:
                name = "LAYOUT_RETRY_UPDATE_VERSION";
                break;
            case 18:
                name = "LAYOUT_SD_SPACE_INFO";
                break;
            case 19:
                name = "LAYOUT_SEARCHING_FOR_NEW_VERSION";
                break;
            case 20:
                name = "LAYOUT_SEARCHING_FOR_WIFI";
                break;
            case 21:
                name = "LAYOUT_SUCCESS_DOWNLOADED";
                break;
            case 22:
                name = "LAYOUT_VERIFYING_FILES";
                break;
            case 23:
                name = "LAYOUT_WAITING_FOR_WIFI";
                break;
            case 24:
                name = "LAYOUT_MAIN";
                break;
            default:
                name = "Unknown Layout(" + layout + ")";
                break;
        }
        return name;
    }

    /**
     * Returns the text from the first "http" to the end. Without "http", indexOf returns -1 and
     * substring throws.
     */
    private static String GetUrl(String text) {
        return text.substring(text.indexOf("http"));
    }

    /**
     * Writes the current time in seconds with a trailing slash to InsTime, e.g. "12345/".
     * isUpdateCheckDue measures the 7-day interval from it. If no folder has been chosen yet, the
     * first storage candidate is fixed first, so the file has somewhere to go.
     */
    private boolean saveInstallTime() {
        long now = System.currentTimeMillis() / 1000L;
        if (sd_folder == "") {
            sd_folder = (String) ((Pair) storageFolders.elementAt(0)).first;
            DATA_PATH = sd_folder + "/";
            SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
        }
        String content = String.format("%d/", Long.valueOf(now));
        SUtils.WriteFile(DATA_PATH + "InsTime", content);
        return true;
    }

    /**
     * Returns true at most once per 7 days (604800 s = 7 × 24 × 3600). When due, the timestamp is
     * rewritten so the next check waits again. Example: stored 1000 and now 605800 gives a
     * difference of 604800, so it is due and restamped. A missing file, a file with more than one
     * slash, or a time in the future is restamped without being due. Unreadable content leaves the
     * result false.
     */
    private boolean isUpdateCheckDue() {
        boolean due = false;
        if (!new File(DATA_PATH + "InsTime").exists()) {
            saveInstallTime();
        } else {
            String[] parts = SUtils.ReadFile(DATA_PATH + "InsTime").split("/");
            try {
                long installTime = Long.parseLong(parts[0]);
                long now = System.currentTimeMillis() / 1000L;
                if (parts.length > 2) {
                    saveInstallTime();
                } else if (now - installTime >= 604800L) {
                    saveInstallTime();
                    due = true;
                } else if (now - installTime < 0L) {
                    saveInstallTime();
                }
            } catch (Exception e) {}
        }
        return due;
    }

    /**
     * Sets versionChanged when the version file is missing or differs from "112". It never clears
     * the flag.
     */
    private boolean checkVersionChanged() {
        String version = SUtils.ReadFile("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver");
        if (version == null || !version.equals("112")) {
            versionChanged = true;
        }
        return versionChanged;
    }

    /**
     * Removes every file named in the cached pack.info, and then pack.info itself. Only paths
     * whose canonical form stays inside DATA_PATH are deleted, so entries containing ".." cannot
     * remove files elsewhere. Errors are swallowed and leave the remaining files in place.
     */
    private void deletePackFiles() {
        try {
            packInfoReader = null;
            packInfoReader = new PackInfoReader(this);
            Vector vector = packInfoReader.readPackInfo("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                DownloadedFile packFile = (DownloadedFile) vector.elementAt(i);
                // Folder entries use backslash paths with a leading dot. They are reduced to a
                // relative slash path; for example, .\data\sub becomes data/sub.
                String folder = packFile.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
                String path = DATA_PATH + "/" + folder + "/" + packFile.getName();
                File file = new File(path);
                if (file.exists() && isInsideFolder(DATA_PATH, path)) {
                    file.delete();
                }
            }
            File file = new File("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {}
    }

    /**
     * Reads the cached pack.info into packFiles and records the largest file size and the file
     * count for the configuration dialog. On any failure packFiles stays null, which later checks
     * treat as "no list".
     */
    private void loadPackInfo() {
        deviceName = Build.MANUFACTURER + Build.MODEL;
        packInfoReader = null;
        packInfoReader = new PackInfoReader(this);
        try {
            packFiles = null;
            packFiles = packInfoReader.readPackInfo("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
            pack_biggestFile = packInfoReader.getBiggestFileSize();
            pack_NoFiles = packFiles.size();
        } catch (Exception e) {}
    }

    static boolean LoadSoLibrary() {
        return true;
    }

    /**
     * Reads a 4-byte big-endian length from the open response (DataInputStream.readInt), then
     * copies exactly that many bytes into a fresh pack.info. The stream is left at the first byte
     * after the list, and packInfoSize keeps the length so later range requests can skip it.
     * Returns false when no stream is open or reading fails.
     */
    private boolean savePackInfo() {
        boolean saved = false;
        if (inputStream != null) {
            FileOutputStream stream = null;
            try {
                packInfoSize = inputStream.readInt();
                File file = new File("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                stream = new FileOutputStream("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
                int chunk;
                // Copies in pieces of at most bufferSize. For example, a length of 70000 is read
                // as 32768, 32768 and 4464 bytes; readFully blocks until each piece is complete.
                for (int offset = 0; offset < packInfoSize; offset = chunk + offset) {
                    chunk = packInfoSize - offset;
                    if (chunk > bufferSize) {
                        chunk = bufferSize;
                    }
                    byte[] buffer = new byte[chunk];
                    inputStream.readFully(buffer);
                    stream.write(buffer);
                    stream.flush();
                }
                stream.close();
                saved = true;
            } catch (Exception e) {
                try { if (stream != null) stream.close(); } catch (Exception e2) {}
            }
        }
        return saved;
    }

    /**
     * Returns 1 while no data version is known (currentVersion below 0), otherwise 0.
     */
    private int hasNoVersion() {
        return currentVersion < 0 ? 1 : 0;
    }

    private void setCheckFlag(int index, int value) {
        checkFlags[index] = value;
    }

    /**
     * Type 12 shows a progress bar and is rate-limited to one update per notificationInterval.
     * Types 13 and 14 show the success or failure message and also raise a toast. The notification
     * is built lazily on first use. Every type then gets the app icon and name and reuses
     * notificationId, so each post replaces the previous one. Errors are swallowed.
     */
    private void showNotification(int type, String text, int max, int progressValue) {
        try {
            if (type != 12 || System.currentTimeMillis() - lastNotificationTime > notificationInterval) {
                if (notification == null) {
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) getSystemService("notification");
                    }
                    Intent intent = new Intent(this, GameInstaller.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notificationIntent = PendingIntent.getActivity(this, 0, intent, 0);
                    notification = new Notification();
                    notification.icon = com.solsatra.android.GAND.GloftKRHP.R.drawable.icon;
                    notification.when = System.currentTimeMillis();
                    notification.contentIntent = notificationIntent;
                }
                switch (type) {
                    case 12:
                        notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                                com.solsatra.android.GAND.GloftKRHP.R.layout.gi_notification_progress_bar);
                        notification.contentView.setProgressBar(com.solsatra.android.GAND.GloftKRHP.R.id.notification_progress,
                                max, progressValue, false);
                        notification.contentView.setTextViewText(com.solsatra.android.GAND.GloftKRHP.R.id.txDownloading_notif, text);
                        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
                        break;
                    case 13:
                        notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                                com.solsatra.android.GAND.GloftKRHP.R.layout.gi_notification_message);
                        notification.contentView.setTextViewText(com.solsatra.android.GAND.GloftKRHP.R.id.txDownloading_notif,
                                getString(com.solsatra.android.GAND.GloftKRHP.R.string.NOTIFY_MESSAGE_OK));
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        showToast(getString(com.solsatra.android.GAND.GloftKRHP.R.string.NOTIFY_MESSAGE_OK));
                        break;
                    case 14:
                        notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                                com.solsatra.android.GAND.GloftKRHP.R.layout.gi_notification_message);
                        notification.contentView.setTextViewText(com.solsatra.android.GAND.GloftKRHP.R.id.txDownloading_notif,
                                getString(com.solsatra.android.GAND.GloftKRHP.R.string.NOTIFY_MESSAGE_FAIL));
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        showToast(getString(com.solsatra.android.GAND.GloftKRHP.R.string.NOTIFY_MESSAGE_FAIL));
                        break;
                    default:
                        break;
                }
                notification.contentView.setImageViewResource(com.solsatra.android.GAND.GloftKRHP.R.id.ImageView_notif,
                        com.solsatra.android.GAND.GloftKRHP.R.drawable.icon);
                notification.contentView.setTextViewText(com.solsatra.android.GAND.GloftKRHP.R.id.title_notif,
                        getString(com.solsatra.android.GAND.GloftKRHP.R.string.app_name));
                lastNotificationTime = System.currentTimeMillis();
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {}
    }

    /**
     * The worker thread calls this, so the visibility change is posted to the UI thread instead of
     * touching the view directly.
     */
    void setButtonVisible(int id, boolean visible) {
        runOnUiThread(new ButtonVisibilityTask(this, id, visible));
    }

    /**
     * Registers a new WifiStateReceiver for Wi-Fi state changes on the given context and keeps it
     * in wifiStateReceiver.
     */
    private void registerWifiReceiver(Context context) {
        wifiStateReceiver = new WifiStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Posts the message as a toast through the main-thread Handler, so it can be called from the
     * worker.
     */
    private void showMessage(String title, String message) {
        handler.post(new ToastTask(this, message, null));
    }

    private void setViewList(ArrayList viewList) {
        this.viewList = viewList;
    }

    /**
     * Opens the data link from a byte offset for a given length, replacing inputStream. The last
     * exception number distinguishes socket, timeout, missing-file, I/O and other failures. A
     * timeout also makes HttpClient lengthen its timeout for the next attempt. On failure every
     * stream is closed and false is returned.
     */
    private boolean openRangeStream(long offset, long length) {
        try {
            if (httpClient == null) {
                httpClient = new HttpClient();
            } else {
                httpClient.cancel();
            }
            // The offsets count from the first file's data. The base of packInfoSize + 4 matches
            // the 4-byte length and the file list that savePackInfo reads from the start of the
            // same link.
            InputStream stream = httpClient.getRangeInputStream(dataLink, offset, packInfoSize + 4, length);
            if (stream == null) {
                addErrorNumber(515);
                errorCode = -2;
                return false;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            inputStream = new DataInputStream(stream);
            return true;
        } catch (SocketException e) {
            addErrorNumber(510);
            errorCode = -1;
        } catch (SocketTimeoutException e) {
            addErrorNumber(511);
            errorCode = -1;
            HttpClient.incrementConnectionTimeout();
        } catch (FileNotFoundException e) {
            addErrorNumber(512);
            errorCode = -2;
        } catch (IOException e) {
            addErrorNumber(513);
            errorCode = -1;
        } catch (Exception e) {
            addErrorNumber(514);
            errorCode = -1;
        }
        closeStreams();
        return false;
    }

    /**
     * On success, inputStream wraps the response body and httpClient keeps the response, whose
     * headers getHeaderInt and getHeaderBoolean read afterwards. errorCode -2 marks a missing
     * resource and -1 other failures; a timeout leaves errorCode unchanged but lengthens the
     * client's timeout.
     */
    private boolean openStream(String url) {
        boolean opened = false;
        try {
            if (httpClient == null) {
                httpClient = new HttpClient();
            } else {
                httpClient.cancel();
            }
            InputStream stream = httpClient.getInputStream(url);
            if (stream == null) {
                errorCode = -2;
                addErrorNumber(220);
                return opened;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            inputStream = new DataInputStream(stream);
            return true;
        } catch (SocketTimeoutException e) {
            addErrorNumber(221);
            HttpClient.incrementConnectionTimeout();
        } catch (FileNotFoundException e) {
            addErrorNumber(222);
            errorCode = -2;
        } catch (Exception e) {
            addErrorNumber(223);
            errorCode = -1;
        }
        closeStreams();
        return opened;
    }

    /**
     * Adds a number to the diagnostic list unless its digits already appear in the text. The list
     * is shown only through the hidden error dialog.
     */
    public static void addErrorNumber(int number) {
        synchronized (m_objectToastLock) {
            if (!m_errorMessage.contains("" + number)) {
                m_errorMessage = m_errorMessage + " " + number;
            }
            return;
        }
    }

    public static void addNativeLib(String name) {
        sNativeLibs.add(name);
    }

    /**
     * Starts an empty viewList for the buttons of the new screen and has StateViewUpdater build
     * the layout on the UI thread. When called from the worker this only queues the work, so the
     * new views may not exist yet when it returns.
     */
    private void setLayout(int layoutRes, int layout) {
        viewList = new ArrayList<>();
        viewList.clear();
        Context applicationContext = getApplicationContext();
        runOnUiThread(new StateViewUpdater(this, layoutRes, layout, applicationContext));
    }

    void setViewVisible(int id, boolean visible) {
        runOnUiThread(new ViewVisibilityTask(this, id, visible));
    }

    /**
     * Starts a background probe and spins until isReached becomes non-null or 2 seconds pass. A
     * null at that point is stored as false, so a slow answer counts as unreachable.
     */
    private boolean isUrlReachable(String url) {
        long start = System.currentTimeMillis();
        new ReachabilityThread(this, url).start();
        while (isReached == null && System.currentTimeMillis() - start < 2000L) {}
        if (isReached == null) {
            isReached = false;
        }
        return isReached;
    }

    /**
     * Does one step of a file download. It returns -1 after copying a chunk, 1 after the file is
     * complete and unzipped, and 0 on failure. The first call for a file (outputStream null)
     * recreates the archive file under DATA_PATH, creating the folder and its .nomedia file if
     * needed. Paths that resolve outside DATA_PATH are refused as FileNotFoundException.
     */
    private int downloadFileChunk(int index) {
        try {
            if (outputStream == null) {
                currentFile = (DownloadedFile) requiredFiles.get(index);
                String relativePath = currentFile.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/"
                        + currentFile.getArchiveName();
                int offset = currentFile.getOffset();
                currentFileSize = currentFile.getCompressedSize();
                String path = DATA_PATH + relativePath;
                if (!isInsideFolder(DATA_PATH, path)) {
                    throw new FileNotFoundException(path);
                }
                File file = new File(path);
                if (!file.exists()) {
                    createNoMedia(file.getParent());
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                bytesRemaining = currentFileSize;
                outputStream = new FileOutputStream(path);
                // The stream is reopened only when it is not already positioned at this file. The
                // requested length covers this file and every later required file. For example,
                // compressed sizes 100, 200 and 300 from this index give a range of 600 bytes at
                // this offset, so consecutive files share one request.
                if (slLastIndex != offset) {
                    int remainingSize = 0;
                    for (; index < requiredFiles.size(); index++) {
                        remainingSize = ((DownloadedFile) requiredFiles.get(index)).getCompressedSize() + remainingSize;
                    }
                    slLastIndex = offset;
                    openRangeStream(offset, remainingSize);
                }
            }
            // Copies at most bufferSize bytes per call. A 70000-byte archive takes three calls of
            // 32768, 32768 and 4464 bytes, and the fourth call finishes it. Progress counts whole
            // KB and carries the rest: 1500 bytes add 1 KB and leave 476 in byteRemainder.
            if (bytesRemaining > 0) {
                int min = Math.min(bytesRemaining, bufferSize);
                bytesRemaining -= min;
                byte[] buffer = new byte[min];
                inputStream.readFully(buffer);
                outputStream.write(buffer);
                outputStream.flush();
                byteRemainder = min + byteRemainder;
                progress += byteRemainder / 1024;
                byteRemainder %= 1024;
                addErrorNumber(501);
                return -1;
            }
            // Once all bytes are written, the archive is closed and slLastIndex moves past it. The
            // next file can then keep reading the same stream when its offset follows directly.
            outputStream.close();
            outputStream = null;
            bytesRemaining = 0;
            slLastIndex += currentFileSize;
            if (ZipFile.unZip(currentFile, DATA_PATH)) {
                return 1;
            }
            addErrorNumber(502);
            return 0;
        } catch (SocketException e) {
            addErrorNumber(503);
            errorCode = -1;
        } catch (SocketTimeoutException e) {
            addErrorNumber(504);
            HttpClient.incrementConnectionTimeout();
            errorCode = -1;
        } catch (FileNotFoundException e) {
            addErrorNumber(505);
            errorCode = -2;
        } catch (IOException e) {
            addErrorNumber(506);
            errorCode = -1;
        } catch (NullPointerException e) {
            addErrorNumber(507);
            errorCode = -2;
        } catch (Exception e) {
            addErrorNumber(508);
            errorCode = -2;
        }
        closeStreams();
        return 0;
    }

    /**
     * Measures free space at the path in MB, creating the folder only for the measurement. For
     * example, 262144 available blocks of 4096 bytes give 1024 MB. The folder is removed again if
     * it was created or is empty, and for a path ending in /files its parent is removed too. Any
     * error returns 0.
     */
    private long getAvailableSpace(String path) {
        long space = 0L;
        try {
            int created = 1;
            File file = new File(path + "/");
            if (!file.exists()) {
                file.mkdirs();
            } else {
                created = 0;
            }
            StatFs fs = new StatFs(path);
            availableSpaceMb = (int) ((long) fs.getBlockSize() * fs.getAvailableBlocks() / 1048576L);
            if (created != 0 || file.list().length == 0) {
                if (!file.getAbsolutePath().endsWith("/files") && !file.getAbsolutePath().endsWith("/files/")) {
                    file.delete();
                } else {
                    file.delete();
                    // File.delete only removes empty directories, so these removals leave folders
                    // that hold data in place.
                    new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/files"))).delete();
                }
            }
            checkFlags[0] = 1;
        } catch (Exception e) {
            return space;
        }
        space = availableSpaceMb;
        return space;
    }

    /**
     * Resets all four file-check results to 0 before a new check.
     */
    private void resetCheckFlags() {
        for (int i = 0; i < checkFlags.length; i++) {
            checkFlags[i] = 0;
        }
    }

    /**
     * Closes the diagnostic dialog if one was ever created.
     */
    private static void cancelDialog() {
        if (m_Dialog != null) {
            m_Dialog.cancel();
        }
    }

    /**
     * Moves the collected numbers into m_prevErrorMessage for the diagnostic dialog and starts an
     * empty list for the next attempt.
     */
    private static void clearErrorHistory() {
        m_prevErrorMessage = m_errorMessage;
        m_errorMessage = "";
    }

    /**
     * Copies an asset to the destination in 1 KB pieces and returns true once it is written. mkdir
     * creates only the last parent folder, so deeper missing folders make the open fail and the
     * method returns false. Failures are logged under the ZEUS tag or printed.
     */
    private static boolean copyFile(Context context, String assetName, String destination) {
        boolean copied = false;
        AssetManager assets = context.getAssets();
        if (assets == null) {
            Log.d("ZEUS", "startGame Installer assetManager = null");
        } else {
            File file = new File(destination);
            file.getParentFile().mkdir();
            try {
                InputStream input = assets.open(assetName);
                if (input != null) {
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    input.close();
                    output.flush();
                    output.close();
                    return true;
                }
                Log.d("ZEUS", "startGame Installer in = null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copied;
    }

    /**
     * Creates the folder if needed and an empty .nomedia file inside it, which keeps Android's
     * media scanner from indexing the downloaded data. Errors are ignored.
     */
    private static void createNoMedia(String path) {
        if (path != null) {
            try {
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File noMedia = new File(path + "/.nomedia");
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Returns 1 when files must be fetched, and also when no list is loaded; returns 0 when every
     * entry is present. As a side effect it rebuilds requiredFiles, the size totals and
     * requiredSpaceMb, and chooses the storage folder if none is set.
     */
    private int computeRequiredFiles() {
        int result;
        if (packFiles == null) {
            result = 1;
        } else {
            int size = packFiles.size();
            if (size <= 0) {
                result = 1;
            } else {
                requiredFiles.clear();
                requiredSize = 0L;
                presentSize = 0L;
                m_iRealRequiredSize = 0L;
                int biggestSize = 0;
                for (int i = 0; i < size; i++) {
                    DownloadedFile packFile = (DownloadedFile) packFiles.get(i);
                    if (isRequiredFile(packFile, checkCrc)) {
                        requiredFiles.add(packFile);
                        requiredSize += packFile.getSize();
                        m_iRealRequiredSize += packFile.getCompressedSize();
                        if (packFile.getCompressedSize() > biggestSize) {
                            biggestSize = packFile.getCompressedSize();
                        }
                    } else {
                        presentSize += packFile.getCompressedSize();
                    }
                    // During verification (state 20 with checksums on), the progress bar counts
                    // files checked; afterwards it is set to the number of files that failed.
                    if (checkCrc && state == 20) {
                        progress = i;
                        updateProgressBar();
                    }
                }
                if (state == 20) {
                    progress = requiredFiles.size();
                    updateProgressBar();
                }
                // Space estimate: uncompressed needs plus the largest archive, rounded up in MB.
                // For example, needs of 3 MB and 5 MB (8388608 bytes) plus a 2 MB largest archive
                // give 10485760 bytes; shifting right by 20 gives 10, plus 1 gives 11 MB.
                totalSize = m_iRealRequiredSize + presentSize;
                requiredSize = biggestSize + requiredSize;
                requiredSpaceMb = (int) ((requiredSize >> 20) + 1L);
                if (requiredSpaceMb > 0L) {
                    requiredSpaceMb += 0L;
                }
                // With no folder chosen yet, this takes the first storage candidate whose measured
                // free MB covers requiredSpaceMb, and stores the choice in preferences so later
                // launches reuse it.
                search: {
                    if (sd_folder.equals("")) {
                        Iterator iterator = storageFolders.iterator();
                        Pair pair;
                        do {
                            if (!iterator.hasNext()) {
                                break search;
                            }
                            pair = (Pair) iterator.next();
                        } while ((Long) pair.second < requiredSpaceMb);
                        sd_folder = (String) pair.first;
                        SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
                        DATA_PATH = sd_folder + "/";
                    }
                }
                // If no candidate has enough room, the fixed default folder is used, so the later
                // space check reports the shortage for that folder.
                if (sd_folder.equals("")) {
                    sd_folder = "/sdcard/solsatra/games/GloftKRHP";
                    DATA_PATH = sd_folder + "/";
                    SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
                }
                result = requiredFiles.size() > 0 ? 1 : 0;
            }
        }
        return result;
    }

    /**
     * Runs one chunk step and converts its result into errorCode: 1 becomes 0 (file done), -1
     * becomes -5 (still copying), and 0 becomes -4 (failed). A failure deletes the partial archive
     * inside DATA_PATH. When the live connection no longer matches connectionType, the request is
     * cancelled and -4 is returned without looking at the chunk result.
     */
    private int downloadFile(int index) {
        int chunkResult = downloadFileChunk(index);
        currentFileName = ((DownloadedFile) requiredFiles.get(index)).getName();
        int result;
        // The download stops when Wi-Fi was chosen but is not connected, or when mobile data was
        // chosen but Wi-Fi has come up or mobile has dropped.
        if (connectionType == 1 && !isWifiConnected() || connectionType == 0 && (isWifiConnected() || !isMobileConnected())) {
            cancelConnection();
            errorCode = -4;
            result = errorCode;
        } else {
            if (chunkResult == 0) {
                errorCode = -4;
            } else if (chunkResult == 1) {
                errorCode = 0;
            } else if (chunkResult == -1) {
                errorCode = -5;
            }
            if (errorCode == -4) {
                try {
                    DownloadedFile packFile = (DownloadedFile) requiredFiles.get(index);
                    String path = DATA_PATH + packFile.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/"
                            + packFile.getArchiveName();
                    File file = new File(path);
                    if (file.exists() && isInsideFolder(DATA_PATH, path)) {
                        file.delete();
                    }
                } catch (Exception e) {
                    addErrorNumber(509);
                }
            }
            result = errorCode;
        }
        return result;
    }

    /**
     * Replaces $ with requiredSize in whole MB plus one; for example, 5000000 bytes gives 4 + 1,
     * so "$ MB" becomes "5 MB".
     */
    private String replaceSize(String text) {
        return text.replace("$", "" + (requiredSize / 1048576L + 1L));
    }

    /**
     * Shows the screen for the new state and runs its entry actions, then records previousState
     * and resets subState to -1 so the worker's next pass starts the state from its first step.
     * Callers on both threads use it.
     */
    void setState(int newState) {
        while (true) {
            // Entering an error screen (1, 5, 14 or 31) saves the numbers collected so far. This
            // is why addErrorNumber is called before setState on every failure path.
            if (newState == 1 || newState == 14 || newState == 5 || newState == 31) {
                clearErrorHistory();
            }
            switch (newState) {
                case 1:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_LICENSE_INFO);
                    break;
                // Besides showing the logo, this builds the data link if needed, sends launch
                // tracking and fixes wifiMode. getWifiMode may poll the server, so the calling
                // thread blocks here until it has an answer.
                case 3:
                    logoStartTime = System.currentTimeMillis();
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.gi_layout_logo, LAYOUT_LOGO);
                    if (dataLink == "") {
                        initDataLink();
                    }
                    C2DMAndroidUtils.InstallerOnDownload(this);
                    Tracking.onLaunchGame(1);
                    wifiMode = getWifiMode();
                    Tracker.launchInstallerTracker(wifiMode, true);
                    break;
                case 4:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_SD_SPACE_INFO);
                    break;
                case 5:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                    break;
                // Without permission to switch Wi-Fi, or when Wi-Fi is required, the system Wi-Fi
                // settings screen opens (one portal code gets the wireless settings screen).
                // openedWifiSettings lets onResume and state 6 start the download once Wi-Fi is
                // up. Otherwise the searching screen is shown while enableWifiStep switches Wi-Fi
                // on.
                case 6:
                    {
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        if (wifiMode != 0 && wifiMode != 2 || packageManager.checkPermission("android.permission.CHANGE_WIFI_STATE",
                                "com.solsatra.android.GAND.GloftKRHP") != PackageManager.PERMISSION_GRANTED) {
                            Intent intent;
                            if (m_portalCode.equals("amazon")) {
                                intent = new Intent("android.settings.WIRELESS_SETTINGS");
                            } else {
                                intent = new Intent("android.settings.WIFI_SETTINGS");
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            openedWifiSettings = true;
                            break;
                        }
                        setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_SEARCHING_FOR_WIFI);
                        break;
                    }
                // Waiting for Wi-Fi listens for state changes and starts the timer that state 7
                // uses to send the task to the background.
                case 7:
                    waitingForWifi = true;
                    if (wifiStateReceiver == null) {
                        wifiReceiverEnabled = true;
                        wifiStateReceiver = new WifiStateReceiver(this);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.wifi.STATE_CHANGE");
                        registerReceiver(wifiStateReceiver, filter);
                    }
                    wifiWaitStartTime = System.currentTimeMillis();
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_WAITING_FOR_WIFI);
                    break;
                case 8:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_WAITING_FOR_WIFI);
                    break;
                case 9:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_QUESTION);
                    break;
                case 10:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_3G);
                    break;
                case 11:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_NO_DATA_CONNECTION_FOUND);
                    break;
                // When the download completes unnoticed, the user is told: by notification without
                // focus, or by bringing this activity back to the front while waiting for Wi-Fi.
                // If the version had changed, the version file is updated now.
                case 13:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_SUCCESS_DOWNLOADED);
                    if (waitingForWifi || !hasWindowFocus) {
                        if (!hasWindowFocus) {
                            showNotification(13, "", 0, 0);
                        } else {
                            Intent intent = getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                    if (isCheckFlagSet(3)) {
                        saveCurrentVersion();
                    }
                    break;
                // Skipped once the user has chosen "download later". Otherwise it shows the error
                // screen, stops the Downloader on a separate thread, and alerts the user the same
                // way state 13 does.
                case 14:
                    if (currentLayout != LAYOUT_DOWNLOAD_ANYTIME) {
                        setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_ERROR);
                        new DownloaderStopThread(this).start();
                        if (!waitingForWifi && hasWindowFocus) {
                            break;
                        }
                        if (!hasWindowFocus) {
                            showNotification(14, "", 0, 0);
                            break;
                        }
                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    break;
                case 19:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_ANYTIME);
                    break;
                case 20:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_linear_progressbar_layout, LAYOUT_VERIFYING_FILES);
                    break;
                // Finishing before the update check has run goes to state 23 instead; the continue
                // reruns the switch for the new state.
                case 21:
                    if (!updateChecked && launchGame) {
                        newState = 23;
                        continue;
                    }
                    break;
                case 24:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_SEARCHING_FOR_NEW_VERSION);
                    break;
                case 27:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_UPDATE);
                    break;
                case 28:
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_RETRY_UPDATE_VERSION);
                    break;
                default:
                    break;
            }
            previousState = state;
            state = newState;
            subState = -1;
            return;
        }
    }

    /**
     * Posts a toast through the main-thread Handler, so the worker can call it.
     */
    private void showToast(String message) {
        handler.post(new ToastTask(this, message, null));
    }

    /**
     * Reports a change only when the data folder already exists and the version file is missing,
     * empty or different. A first install with no folder yet returns false.
     */
    private boolean hasVersionChanged() {
        boolean changed = false;
        if (new File(DATA_PATH).exists()) {
            String version = SUtils.ReadFile("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver");
            if (version == null || version.length() <= 0 || version.compareTo("112") != 0) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Writes the version file only when it differs, and notes the change in versionChanged.
     */
    private void saveCurrentVersion() {
        String version = SUtils.ReadFile("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver");
        if (version == null || !version.equals("112")) {
            versionChanged = true;
            saveVersion("112");
        }
    }

    /**
     * Restores the data version (-1 if never stored) and the generic-build flag (default true)
     * from the named preferences.
     */
    private void loadVersionPreferences(String prefsName) {
        currentVersion = SUtils.getPreferenceInt("CurrentVersion", -1, prefsName);
        isGenericBuild = SUtils.getPreferenceBoolean("IsGenericBuild", true, prefsName);
    }

    /**
     * Aborts any request in progress. A failure is only recorded as a diagnostic number.
     */
    private void cancelConnection() {
        try {
            if (httpClient != null) {
                httpClient.cancel();
            }
        } catch (Exception e) {
            addErrorNumber(516);
        }
    }

    /**
     * Returns false only when the header is "no" or "0" ignoring case; any other text, including
     * "yes", "1" or unknown values, returns true.
     */
    private static boolean getHeaderBoolean(HttpClient client, String name, boolean defaultValue) {
        client.getHeaderField(name);
        return client.getHeaderField(name).compareToIgnoreCase("no") != 0 && client.getHeaderField(name).compareToIgnoreCase("0") != 0
                ? client.getHeaderField(name).compareToIgnoreCase("yes") == 0 ? true
                : client.getHeaderField(name).compareToIgnoreCase("1") == 0 ? true : true : false;
    }

    /**
     * Parses the header after removing dots; for example, "2.0.5" becomes 205. An empty or
     * non-numeric header gives -1.
     */
    private static int getHeaderInt(HttpClient client, String name, int defaultValue) {
        int value = -1;
        try {
            String header = client.getHeaderField(name);
            if (header.compareTo("") != 0) {
                value = Integer.parseInt(header.replace(".", ""));
            }
        } catch (Exception e) {}
        return value;
    }

    private static String getSDFolder() {
        return sd_folder;
    }

    /**
     * Closes both streams and cancels the HTTP request. Nulling the fields makes the next download
     * step reopen the connection and restart the current file.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (httpClient != null) {
                httpClient.cancel();
            }
        } catch (Exception e) {}
    }

    /**
     * Returns 1 unless external storage is mounted read-write or read-only.
     */
    private static int hasNoSDCard() {
        String externalStorageState = Environment.getExternalStorageState();
        return !"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState) ? 1 : 0;
    }

    /**
     * Uses DATA_LINK from the QA config file when present, and marks it so subState 10 skips the
     * version request. Otherwise it reads the raw data resource and takes the text after
     * "DYNAMIC:" (8 characters) up to the next carriage return or the end. It then appends model,
     * device, product, version and portal parameters.
     */
    private void initDataLink() {
        String overriddenSetting = SUtils.getOverriddenSetting("/data/data/com.solsatra.android.GAND.GloftKRHP/qaTestingConfigs.txt", "DATA_LINK");
        if (overriddenSetting != null) {
            dataLinkOverridden = true;
        } else {
            dataLinkOverridden = false;
            String data = SUtils.ReadFile(com.solsatra.android.GAND.GloftKRHP.R.raw.data);
            int start = data.indexOf("DYNAMIC:") + 8;
            int end = data.indexOf('\r', start);
            String link = data.substring(start, end == -1 ? data.length() : end) + "?model=" + SUtils.getPhoneModel()
                    + "&device=" + SUtils.getPhoneDevice() + "&product=1494&version=1.1.2";
            // Runs of whitespace, for example in a model name such as "Model X 2", become %20 so
            // the link stays a single URL.
            overriddenSetting = (link + "&portal=" + m_portalCode).replaceAll("\\s+", "%20");
        }
        dataLink = overriddenSetting;
    }

    /**
     * Reads the system setting; a missing value counts as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    private static boolean isEnoughInternalSpace() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        fs.getBlockSize();
        fs.getAvailableBlocks();
        return true;
    }

    /**
     * Compares the lower-cased network operator name with three fixed names.
     */
    private static boolean isKoreanOperator() {
        return mDeviceInfo.getNetworkOperatorName().toLowerCase().equals("sktelecom")
                || mDeviceInfo.getNetworkOperatorName().toLowerCase().equals("olleh")
                || mDeviceInfo.getNetworkOperatorName().toLowerCase().equals("lg u+");
    }

    /**
     * Compares canonical paths so ".." and symbolic links are resolved first. For example, base
     * /sdcard/x and path /sdcard/x/../y/f resolve to /sdcard/y/f, which is outside. The separator
     * is appended to the base so /sdcard/xy does not count as inside /sdcard/x.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.equals(basePath) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decides whether an entry must be downloaded. .so files are looked up in LIBS_PATH and
     * everything else under DATA_PATH plus the entry's folder. A file is missing when it is absent
     * or its length differs from the listed size; it is corrupt only when checksums are on and the
     * CRC fails. libnativedummy.so is never required.
     */
    private static boolean isRequiredFile(DownloadedFile packFile, boolean checkCrc) {
        boolean required = false;
        if (!packFile.getName().endsWith("libnativedummy.so")) {
            String path;
            if (packFile.getName().endsWith(".so")) {
                path = LIBS_PATH + packFile.getName();
            } else {
                path = DATA_PATH + packFile.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/" + packFile.getName();
            }
            long checksum = packFile.getChecksum();
            File file = new File(path);
            int missing;
            if (file.exists() && file.length() == packFile.getSize()) {
                missing = 0;
            } else {
                missing = 1;
            }
            int corrupt;
            if (missing == 0) {
                if (checkCrc && !CRC.isValidChecksum(path, checksum)) {
                    corrupt = 1;
                } else {
                    corrupt = 0;
                }
            } else {
                corrupt = 0;
            }
            // Intact libraries inside LIBS_PATH are queued for loading at launch.
            boolean inside = isInsideFolder(packFile.getName().endsWith(".so") ? LIBS_PATH : DATA_PATH, path);
            if (packFile.getName().endsWith(".so") && missing == 0 && corrupt == 0 && inside) {
                addNativeLib(packFile.getName());
            }
            // A missing or corrupt file that still exists is deleted, but only inside its allowed
            // folder, so a fresh copy can be written in its place.
            try {
                if ((missing != 0 || corrupt != 0) && file.exists() && inside) {
                    file.delete();
                }
            } catch (Exception e) {}
            if (missing != 0 || corrupt != 0) {
                required = true;
            }
        }
        return required;
    }

    /**
     * One pass of the worker's state machine, with the same steps run() performs inline. The first
     * pass after setState (subState -1) only chooses the starting step; later passes act on the
     * state.
     */
    private void updateState() {
        // State 12 reached from the download question (9) or the mobile-data confirmation (10)
        // already has requiredFiles computed, so it jumps straight to starting the Downloader with
        // that many files.
        if (subState == -1) {
            if (state == 12) {
                if (previousState != 9 && previousState != 10) {
                    subState = 0;
                } else {
                    filesToDownload = requiredFiles.size();
                    subState = 6;
                }
            } else {
                subState = 0;
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {}
            }
        } else {
            stateSwitch: switch (state) {
                case 0:
                    // State 0 does nothing except start the file check once.
                    if (firstRun) {
                        firstRun = false;
                        setState(2);
                    }
                    break;
                case 2:
                    // The check runs once per instance. With SKIP_VALIDATION=1 in the QA config
                    // file and an existing license, the installer finishes at once with the update
                    // check marked done.
                    if (!filesChecked) {
                        filesChecked = true;
                        for (int i = 0; i < checkFlags.length; i++) {
                            checkFlags[i] = 0;
                        }
                        String overriddenSetting = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt",
                                "SKIP_VALIDATION");
                        if (overriddenSetting != null && overriddenSetting.equals("1") && drm.isLicensed()) {
                            setState(21);
                            errorCode = 0;
                            updateChecked = true;
                            launchGame = true;
                            break;
                        }
                        currentFileIndex = 0;
                        // With a file list, the four checks run in order; the space check only
                        // runs when files are needed. If all four are clear, the installer
                        // finishes. Any issue, and also having no list, goes through the license
                        // check, which leads to the logo state.
                        if (packFiles != null && packFiles.size() > 0) {
                            int noSdCard = hasNoSDCard();
                            checkFlags[0] = noSdCard;
                            int versionFlag = hasVersionChanged() ? 1 : 0;
                            checkFlags[3] = versionFlag;
                            int needsDownload = computeRequiredFiles();
                            checkFlags[2] = needsDownload;
                            if (isCheckFlagSet(2)) {
                                int noSpace = checkSpace();
                                checkFlags[1] = noSpace;
                            }
                            if (!isCheckFlagSet(0) && !isCheckFlagSet(1) && !isCheckFlagSet(2) && !isCheckFlagSet(3)) {
                                setState(21);
                                break;
                            }
                            checkLicense();
                            break;
                        }
                        checkLicense();
                    }
                    break;
                case 3:
                    // After the logo: a missing card or too little space shows the space screen; a
                    // version change verifies checksums first (state 20). Otherwise the download
                    // needs Wi-Fi to be connected, else the no-Wi-Fi question (5) is asked, and
                    // the server must answer within 2 seconds, else the error screen (14).
                    if (System.currentTimeMillis() - logoStartTime > logoDuration) {
                        s_files_changed = true;
                        if (packFiles != null && packFiles.size() > 0) {
                            if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                if (isCheckFlagSet(3)) {
                                    setState(20);
                                    break;
                                }
                                if (!isWifiConnected()) {
                                    addErrorNumber(240);
                                    setState(5);
                                    break;
                                }
                                if (isWifiConnected() && !isUrlReachable(dataLink)) {
                                    addErrorNumber(260);
                                    setState(14);
                                    break;
                                }
                                setState(12);
                                break;
                            }
                            setState(4);
                            break;
                        }
                        if (!isWifiConnected()) {
                            addErrorNumber(241);
                            setState(5);
                            break;
                        }
                        if (isWifiConnected() && !isUrlReachable(dataLink)) {
                            addErrorNumber(261);
                            setState(14);
                            break;
                        }
                        setState(12);
                    }
                    break;
                case 5:
                    // On the no-Wi-Fi question, the "no" button (use mobile data) is offered only
                    // in modes 0 and 2, and the spinner is hidden so the question can be answered.
                    if (subState == 0) {
                        Tracker.launchInstallerTracker(this.wifiMode, false);
                        if (this.wifiMode == 0 || this.wifiMode == 2) {
                            setButtonVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no, true);
                            setViewVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_progress_bar, false);
                        }
                        subState = 1;
                    }
                    break;
                case 6:
                    {
                        // When Wi-Fi cannot be switched on here, this state only waits for the
                        // user to return from system settings with Wi-Fi connected.
                        if (this.wifiMode != 0 && this.wifiMode != 2 || getApplicationContext().getPackageManager()
                                .checkPermission("android.permission.CHANGE_WIFI_STATE",
                                "com.solsatra.android.GAND.GloftKRHP") != PackageManager.PERMISSION_GRANTED) {
                            if (openedWifiSettings && isWifiConnected()) {
                                setState(12);
                                openedWifiSettings = false;
                            }
                            break;
                        }
                        // Each pass advances enableWifiStep by at most one step. A positive result
                        // means the download has already been started. A negative one means Wi-Fi
                        // did not come up: while waiting in the background this returns to state
                        // 7; otherwise it asks whether to keep waiting (8), or waits directly if
                        // the user already agreed.
                        int wifiResult = enableWifiStep();
                        if (waitingForWifi) {
                            if (wifiResult > 0) {
                                if (wifiStateReceiver != null) {
                                    unregisterReceiver(wifiStateReceiver);
                                    wifiStateReceiver = null;
                                }
                                break;
                            }
                            if (wifiResult < 0) {
                                setState(7);
                            }
                            break;
                        }
                        if (wifiResult < 0) {
                            if (previousState == 8) {
                                setState(7);
                                break;
                            }
                            setState(8);
                        }
                        break;
                    }
                case 7:
                    // The 30-second timer only runs while the screen has focus, and
                    // onWindowFocusChanged restarts it on each focus change.
                    if (hasWindowFocus && System.currentTimeMillis() - wifiWaitStartTime > wifiWaitTimeout) {
                        moveTaskToBack(true);
                    }
                    break;
                case 12:
                    // A fresh download resets the counters and then goes to opening the
                    // connection.
                    if (subState == 0) {
                        progress = 0L;
                        byteRemainder = 0;
                        subState = 2;
                        break;
                    }
                    switch (subState) {
                        case 2:
                            acquireLocks();
                            httpClient = new HttpClient();
                            errorCode = 0;
                            subState = 10;
                            setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                            break;
                        case 3:
                            if (openStream(dataLink)) {
                                if (savePackInfo()) {
                                    loadPackInfo();
                                    subState = 8;
                                    break;
                                }
                                addErrorNumber(203);
                                setState(14);
                                break;
                            }
                            addErrorNumber(204);
                            setState(14);
                            if (httpClient != null) {
                                httpClient.cancel();
                                httpClient = null;
                            }
                            break;
                        case 4:
                            {
                                int result = downloadFile(currentFileIndex);
                                if (result == 0) {
                                    currentFileIndex++;
                                    if (currentFileIndex == filesToDownload) {
                                        cancelConnection();
                                        subState = 9;
                                    }
                                    break;
                                }
                                if (result == -4) {
                                    addErrorNumber(500);
                                    setState(14);
                                    if (httpClient != null) {
                                        httpClient.cancel();
                                        httpClient = null;
                                    }
                                }
                                break;
                            }
                        case 5:
                        case 7:
                            if (connectionType == 1 && !isWifiConnected() || connectionType == 0 && (isWifiConnected() || !isMobileConnected())) {
                                m_pDownloader.failed = true;
                                addErrorNumber(246);
                                setState(14);
                                break stateSwitch;
                            }
                            m_pDownloader.update();
                            m_iDownloadedSize = m_pDownloader.getDownloadedSize();
                            progress = m_iDownloadedSize >> 10;
                            if (m_pDownloader.completed) {
                                setState(13);
                            }
                            if (m_pDownloader.failed) {
                                addErrorNumber(550);
                                setState(14);
                            }
                            break;
                        case 6:
                            acquireLocks();
                            requiredSize = m_iRealRequiredSize;
                            if (m_pDownloader == null) {
                                m_pDownloader = new Downloader(dataLink, sd_folder, requiredFiles, packInfoSize + 4, m_iRealRequiredSize);
                            } else {
                                m_pDownloader.setFiles(requiredFiles);
                            }
                            m_pDownloader.start();
                            if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                            }
                            subState = 7;
                            break;
                        case 8:
                            {
                                currentFileIndex = 0;
                                int noSdCard = hasNoSDCard();
                                checkFlags[0] = noSdCard;
                                int versionFlag = hasVersionChanged() ? 1 : 0;
                                checkFlags[3] = versionFlag;
                                int needsDownload = computeRequiredFiles();
                                checkFlags[2] = needsDownload;
                                if (isCheckFlagSet(2)) {
                                    int noSpace = checkSpace();
                                    checkFlags[1] = noSpace;
                                }
                                if (packFiles != null && packFiles.size() > 0) {
                                    if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                        if (isCheckFlagSet(3)) {
                                            setState(20);
                                            break;
                                        }
                                        if (isCheckFlagSet(2)) {
                                            if (requiredFiles.size() <= 0) {
                                                addErrorNumber(201);
                                                setState(14);
                                                break;
                                            }
                                            setState(9);
                                            break;
                                        }
                                        subState = 9;
                                        break;
                                    }
                                    setState(4);
                                    break;
                                }
                                addErrorNumber(202);
                                setState(14);
                                break;
                            }
                        case 9:
                            {
                                SUtils.setPreference("CurrentVersion", getHeaderInt(httpClient, "x-gl-version", -1),
                                        mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", getHeaderBoolean(httpClient, "x-gl-generic", true),
                                        mPreferencesName);
                                saveInstallTime();
                                updateChecked = true;
                                setState(13);
                                break;
                            }
                        case 10:
                            if (dataLink.equals("")) {
                                initDataLink();
                            }
                            if (dataLinkOverridden) {
                                currentVersion = 1;
                                isGenericBuild = false;
                                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                subState = 3;
                                break;
                            }
                            if (openStream(dataLink + "&head=1")) {
                                int serverVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                                isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                                int maxVersion = getHeaderInt(httpClient, "x-gl-max-version", -1);
                                getHeaderInt(httpClient, "x-gl-size", -1);
                                if (currentVersion != serverVersion && (currentVersion < maxVersion || maxVersion <= 0)) {
                                    currentVersion = serverVersion;
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                }
                                subState = 3;
                                break;
                            }
                            addErrorNumber(184);
                            setState(14);
                            if (httpClient != null) {
                                httpClient.cancel();
                                httpClient = null;
                            }
                            break;
                        default:
                            break;
                    }
                    // A failure while waiting in the background for Wi-Fi restores the list,
                    // closes the connection and resumes waiting in state 7 instead of leaving the
                    // error screen up.
                    if (waitingForWifi && !hasWindowFocus && state == 14) {
                        currentFileIndex = 0;
                        computeRequiredFiles();
                        closeStreams();
                        setState(7);
                    }
                    updateProgressBar();
                    // The condition reduces to state 12 with subState 7, or subState 5 while
                    // paused: text shows on screen while polling, and as a notification while in
                    // the background.
                    if (state == 12 && (state != 12 || subState == 7 || subState == 5 && bIsPaused)) {
                        float downloadedMb = (float) ((this.presentSize / 1024.0 + progress) / 1024.0);
                        float totalMb = (float) (this.totalSize / 1.048576E06);
                        float shownMb = downloadedMb > totalMb ? totalMb : downloadedMb;
                        String text = getString(com.solsatra.android.GAND.GloftKRHP.R.string.DOWNLOADING)
                                .replace("{SIZE}", "" + sizeFormat.format(shownMb)).replace("{TOTAL_SIZE}", "" + sizeFormat.format(totalMb));
                        if (!bIsPaused && subState != 5) {
                            runOnUiThread(new ProgressTextTask(this, text));
                            break;
                        }
                        if (bIsPaused) {
                            showNotification(12, text, (int) (this.totalSize / 1024L + 1L), (int) (this.presentSize / 1024L + progress));
                        }
                    }
                    break;
                case 13:
                    // Tracking runs only for downloads that were counted as started. Showing the
                    // yes button and hiding the bar makes the success screen usable, and the Wi-Fi
                    // and wake locks are released here.
                    if (subState == 0) {
                        if (downloadTracked) {
                            Tracker.downloadFinishTracker(this.wifiMode, connectionType == 0);
                            setButtonVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes, true);
                            setViewVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_progress_bar, false);
                            downloadTracked = false;
                            releaseLocks();
                        }
                        subState = 1;
                    }
                    break;
                case 20:
                    {
                        // Checksum verification after a version change. Failed files are deleted
                        // and listed. The version file is written in either case, so a later
                        // launch does not repeat the full check. Files to fetch lead to the
                        // download question, or to the space screen when the card or the room is
                        // missing.
                        checkCrc = true;
                        int needsDownload = computeRequiredFiles();
                        if (requiredFiles.size() > 0) {
                            checkCrc = false;
                            saveCurrentVersion();
                            int noSdCard = hasNoSDCard();
                            checkFlags[0] = noSdCard;
                            checkFlags[2] = needsDownload;
                            int noSpace = checkSpace();
                            checkFlags[1] = noSpace;
                            if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                setState(9);
                                break;
                            }
                            setState(4);
                            break;
                        }
                        saveCurrentVersion();
                        setState(21);
                        break;
                    }
                // Every update-check state is handled by updateVersionCheck.
                case 23:
                case 24:
                case 25:
                case 27:
                case 28:
                case 29:
                case 30:
                    updateVersionCheck();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs one step of the state-12 download pipeline, with the same steps and the same after-step
     * progress reporting that run() performs inline for state 12.
     */
    private void updateDownload() {
        switch (subState) {
            // Takes the locks, creates a new HTTP client and shows the checking screen before
            // asking for version headers.
            case 2:
                acquireLocks();
                httpClient = new HttpClient();
                errorCode = 0;
                subState = 10;
                setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                break;
            // Downloads the file list and saves it as pack.info before the list is used. A list
            // that is received but cannot be saved fails with 203; a connection that cannot be
            // opened fails with 204 and drops the client.
            case 3:
                if (openStream(dataLink)) {
                    if (savePackInfo()) {
                        loadPackInfo();
                        subState = 8;
                        break;
                    }
                    addErrorNumber(203);
                    setState(14);
                    break;
                }
                addErrorNumber(204);
                setState(14);
                if (httpClient != null) {
                    httpClient.cancel();
                    httpClient = null;
                }
                break;
            // Steps 4 and 9 form the file-by-file path: each pass copies one chunk, and a finished
            // file moves on to the next index. After the last file the connection is closed and
            // step 9 records the result. -5 (still copying) stays in step 4, and only -4 ends in
            // the error screen.
            case 4:
                {
                    int result = downloadFile(currentFileIndex);
                    if (result == 0) {
                        currentFileIndex++;
                        if (currentFileIndex == filesToDownload) {
                            cancelConnection();
                            subState = 9;
                        }
                        break;
                    }
                    if (result == -4) {
                        addErrorNumber(500);
                        setState(14);
                        if (httpClient != null) {
                            httpClient.cancel();
                            httpClient = null;
                        }
                    }
                    break;
                }
            // Also runs during step 5, so the Downloader keeps working while the cancel question
            // is shown. A connection change marks the Downloader failed before the error screen.
            // Completion and failure are read from its flags after each update call.
            case 5:
            case 7:
                if (connectionType == 1 && !isWifiConnected() || connectionType == 0 && (isWifiConnected() || !isMobileConnected())) {
                    m_pDownloader.failed = true;
                    addErrorNumber(246);
                    setState(14);
                    return;
                }
                m_pDownloader.update();
                m_iDownloadedSize = m_pDownloader.getDownloadedSize();
                progress = m_iDownloadedSize >> 10;
                if (m_pDownloader.completed) {
                    setState(13);
                }
                if (m_pDownloader.failed) {
                    addErrorNumber(550);
                    setState(14);
                }
                break;
            // Stores the data version, if it differs from the saved one, just before the transfer
            // starts, so the version header read in step 10 survives if the download is cut short.
            case 6:
                acquireLocks();
                requiredSize = m_iRealRequiredSize;
                if (m_pDownloader == null) {
                    m_pDownloader = new Downloader(dataLink, sd_folder, requiredFiles, packInfoSize + 4, m_iRealRequiredSize);
                } else {
                    m_pDownloader.setFiles(requiredFiles);
                }
                m_pDownloader.start();
                if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                }
                subState = 7;
                break;
            // Rechecks local files against the new list. A version change means checksums must be
            // verified first (state 20). Needed files lead to the download question; a list whose
            // needed count is zero fails with 201. With nothing to fetch, step 9 finishes
            // directly, and a missing list fails with 202.
            case 8:
                {
                    currentFileIndex = 0;
                    int noSdCard = hasNoSDCard();
                    checkFlags[0] = noSdCard;
                    int versionFlag = hasVersionChanged() ? 1 : 0;
                    checkFlags[3] = versionFlag;
                    int needsDownload = computeRequiredFiles();
                    checkFlags[2] = needsDownload;
                    if (isCheckFlagSet(2)) {
                        int noSpace = checkSpace();
                        checkFlags[1] = noSpace;
                    }
                    if (packFiles != null && packFiles.size() > 0) {
                        if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                            if (isCheckFlagSet(3)) {
                                setState(20);
                                break;
                            }
                            if (isCheckFlagSet(2)) {
                                if (requiredFiles.size() <= 0) {
                                    addErrorNumber(201);
                                    setState(14);
                                    break;
                                }
                                setState(9);
                                break;
                            }
                            subState = 9;
                            break;
                        }
                        setState(4);
                        break;
                    }
                    addErrorNumber(202);
                    setState(14);
                    break;
                }
            // Saves the server's version headers as the installed data version, restamps the
            // update timer and marks the update check done, so state 21 is not redirected to 23.
            case 9:
                {
                    SUtils.setPreference("CurrentVersion", getHeaderInt(httpClient, "x-gl-version", -1), mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", getHeaderBoolean(httpClient, "x-gl-generic", true), mPreferencesName);
                    saveInstallTime();
                    updateChecked = true;
                    setState(13);
                    break;
                }
            // With an overridden data link, the version is fixed at 1 as non-generic and the
            // headers are skipped. Otherwise a head request reads the server version, and it is
            // adopted only when it differs and the current version is below x-gl-max-version, or
            // no maximum is given (0 or less).
            case 10:
                if (dataLink.equals("")) {
                    initDataLink();
                }
                if (dataLinkOverridden) {
                    currentVersion = 1;
                    isGenericBuild = false;
                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                    subState = 3;
                    break;
                }
                if (openStream(dataLink + "&head=1")) {
                    int serverVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                    int maxVersion = getHeaderInt(httpClient, "x-gl-max-version", -1);
                    getHeaderInt(httpClient, "x-gl-size", -1);
                    if (currentVersion != serverVersion && (currentVersion < maxVersion || maxVersion <= 0)) {
                        currentVersion = serverVersion;
                        SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                        SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                    }
                    subState = 3;
                    break;
                }
                addErrorNumber(184);
                setState(14);
                if (httpClient != null) {
                    httpClient.cancel();
                    httpClient = null;
                }
                break;
            default:
                break;
        }
        if (waitingForWifi && !hasWindowFocus && state == 14) {
            currentFileIndex = 0;
            computeRequiredFiles();
            closeStreams();
            setState(7);
        }
        updateProgressBar();
        if (state == 12 && (state != 12 || subState == 7 || subState == 5 && bIsPaused)) {
            float downloadedMb = (float) ((presentSize / 1024.0 + progress) / 1024.0);
            float totalMb = (float) (this.totalSize / 1.048576E06);
            float shownMb = downloadedMb > totalMb ? totalMb : downloadedMb;
            String text = getString(com.solsatra.android.GAND.GloftKRHP.R.string.DOWNLOADING)
                    .replace("{SIZE}", "" + sizeFormat.format(shownMb)).replace("{TOTAL_SIZE}", "" + sizeFormat.format(totalMb));
            if (!bIsPaused && subState != 5) {
                runOnUiThread(new ProgressTextTask(this, text));
            } else if (bIsPaused) {
                showNotification(12, text, (int) (this.totalSize / 1024L + 1L), (int) (presentSize / 1024L + progress));
            }
        }
    }

    /**
     * Keeps Wi-Fi and the CPU awake for the transfer, except on mobile data (connectionType 0).
     * Each lock is created once and acquired only if not already held. The airplane mode state is
     * sampled at the same time.
     */
    private void acquireLocks() {
        if (connectionType != 0) {
            airplaneMode = isAirplaneModeOn(this);
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
            }
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Installer_PowerLock");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Mirrors acquireLocks: nothing happens on mobile data, and any held lock is released and
     * dropped, so acquireLocks creates new ones next time.
     */
    final void releaseLocks() {
        if (connectionType != 0) {
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                wifiLock = null;
            }
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        }
    }

    /**
     * API 9 and later can mark the file executable through File; older systems run chmod on the
     * libs folder and the file, ignoring any failure.
     */
    public static void makeLibExecutable(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            new File(path).setExecutable(true);
        } else {
            try {
                Runtime.getRuntime().exec("/system/bin/chmod u+x " + LIBS_PATH);
                Runtime.getRuntime().exec("/system/bin/chmod u+x " + path);
            } catch (Exception e) {}
        }
    }

    /**
     * Only redraws the bar while verifying, or while state 12 is polling the Downloader (subState
     * 7), and never while paused; other steps keep the checking spinner.
     */
    private void updateProgressBar() {
        if ((state == 12 || state == 20) && subState != 5 && (state != 12 || subState == 7) && !bIsPaused) {
            runOnUiThread(new ProgressBarTask(this));
        }
    }

    /**
     * Shows downloaded and total MB. presentSize is in bytes and progress in KB; for example,
     * presentSize 2097152 (2048 KB) plus progress 1024 KB gives (2048 + 1024) / 1024 = 3.00 MB.
     * The shown value is capped at the total. While paused, the same text goes to the progress
     * notification, measured in KB.
     */
    private void updateProgressText() {
        if (state == 12 && (state != 12 || subState == 7 || subState == 5 && bIsPaused)) {
            float downloadedMb = (float) ((presentSize / 1024.0 + progress) / 1024.0);
            float totalMb = (float) (totalSize / 1.048576E06);
            float shownMb = downloadedMb > totalMb ? totalMb : downloadedMb;
            String text = getString(com.solsatra.android.GAND.GloftKRHP.R.string.DOWNLOADING)
                    .replace("{SIZE}", "" + sizeFormat.format(shownMb)).replace("{TOTAL_SIZE}", "" + sizeFormat.format(totalMb));
            if (!bIsPaused && subState != 5) {
                runOnUiThread(new ProgressTextTask(this, text));
            } else if (bIsPaused) {
                showNotification(12, text, (int) (totalSize / 1024L + 1L), (int) (presentSize / 1024L + progress));
            }
        }
    }

    /**
     * Returns the WIFI_MODE value from the QA config file, or null when none is set.
     */
    private static String ovWifiMode() {
        String overriddenSetting = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt", "WIFI_MODE");
        return overriddenSetting == null ? null : overriddenSetting;
    }

    /**
     * Drives the update states 23 to 30. With sUpdateAPK set, an application-update check runs
     * through XPlayer at most once every 7 days; when it is not due, or it finds nothing new,
     * sUpdateAPK is turned off and state 23 re-enters for the data-version check by HTTP headers.
     * Unless a check is in progress, every pass ends by finishing in state 21.
     */
    private void updateVersionCheck() {
        switch (state) {
            case 23:
                if (dataLink == "") {
                    initDataLink();
                }
                // Data-version path: a due check goes to the search state. Otherwise the check is
                // marked done and the installer finishes, with launchGame set.
                if (!sUpdateAPK) {
                    if (!updateChecked && !updateCheckStarted && isUpdateCheckDue()) {
                        updateChecked = true;
                        sbStarted = false;
                        errorCode = 0;
                        updateCheckStarted = true;
                        setState(24);
                    } else {
                        updateChecked = true;
                        launchGame = true;
                        setState(21);
                    }
                }
                if (sUpdateAPK) {
                    File dataDirectory = Environment.getDataDirectory();
                    StatFs fs = new StatFs(dataDirectory.getPath());
                    fs.getBlockSize();
                    fs.getAvailableBlocks();
                    // The application-update check runs only when the game will launch and the
                    // 7-day interval has passed. It prepares XPlayer here and is sent from state
                    // 24.
                    if (launchGame && !updateChecked && !updateCheckStarted && isUpdateCheckDue()) {
                        sbStarted = false;
                        device = new Device();
                        xplayer = new XPlayer(device);
                        updateCheckStarted = true;
                        setState(24);
                        updateChecked = true;
                        break;
                    }
                    // Without an application check, the flags are reset and state 23 re-enters on
                    // the data-version path. The return skips the final finish step.
                    updateCheckStarted = false;
                    updateChecked = false;
                    sUpdateAPK = false;
                    setState(23);
                    return;
                }
                break;
            case 24:
                // If the head request fails, one more attempt is made: a second failure still
                // launches the game, and a second success shows the retry screen.
                if (!sUpdateAPK) {
                    httpClient = new HttpClient();
                    if (openStream(dataLinkOverridden ? dataLink : dataLink + "&head=1")) {
                        setState(25);
                    } else if (!openStream(dataLink + "&head=1")) {
                        errorCode = 0;
                        setState(21);
                    } else {
                        setState(28);
                    }
                }
                if (sUpdateAPK) {
                    String params = "key=" + SUtils.ReadFile(com.solsatra.android.GAND.GloftKRHP.R.raw.serialkey);
                    xplayer.sendUpdateCheck("https://secure.example/partners/android/update_check.php", params);
                    setState(25);
                }
                break;
            case 25:
                // An update is offered when the server build is non-generic but the stored one was
                // generic, or when the server version is higher than the stored one. Otherwise the
                // installer restamps the timer and launches.
                if (!sUpdateAPK) {
                    int serverVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                    if (!isGenericBuild && SUtils.getPreferenceBoolean("IsGenericBuild", false, mPreferencesName)) {
                        currentVersion = serverVersion;
                        setState(27);
                    } else if (serverVersion > SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                        currentVersion = serverVersion;
                        setState(27);
                    } else {
                        saveInstallTime();
                        launchGame = true;
                        errorCode = 0;
                        setState(21);
                    }
                }
                if (sUpdateAPK) {
                    // Blocks this thread, polling every 50 ms, until XPlayer reports the check
                    // complete.
                    while (!xplayer.isUpdateCheckComplete()) {
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {}
                    }
                    if (xplayer.response != null) {
                        // The response "Error: No live release", or an available version equal to
                        // the one bundled in the infoversion resource, switches to the
                        // data-version check. A different version offers the update. No response
                        // at all shows the retry screen.
                        if (xplayer.response.contains("Error: No live release")) {
                            launchGame = true;
                            errorCode = 0;
                            updateCheckStarted = false;
                            updateChecked = false;
                            launchGame = false;
                            sUpdateAPK = false;
                            setState(23);
                            return;
                        }
                        String installedVersion = "";
                        String availableVersion = "";
                        try {
                            installedVersion = SUtils.ReadFile(com.solsatra.android.GAND.GloftKRHP.R.raw.infoversion).trim();
                            availableVersion = GetCurrentVersion(xplayer.response).trim();
                        } catch (Exception e) {
                            updateCheckStarted = false;
                        }
                        if (installedVersion.compareTo(availableVersion) == 0) {
                            errorCode = 0;
                            updateCheckStarted = false;
                            updateChecked = false;
                            launchGame = false;
                            sUpdateAPK = false;
                            setState(23);
                            return;
                        }
                        setState(27);
                        break;
                    }
                    setState(28);
                }
                break;
            case 27:
                // While the confirm screen waits for the user, launchGame is kept set; the buttons
                // decide the next state.
                launchGame = true;
                break;
            case 30:
                // Accepting a data update restarts the download pipeline. Accepting an application
                // update opens the link found in the response, does not launch the game, and
                // finishes.
                if (!sUpdateAPK) {
                    setState(12);
                }
                if (sUpdateAPK) {
                    try {
                        String response;
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse((response = xplayer.response).substring(response.indexOf("http")))));
                        launchGame = false;
                    } catch (Exception e) {}
                    setState(21);
                }
                break;
            default:
                break;
        }
        // Only states whose check is running stay put. Every other pass through here finishes in
        // state 21.
        if (!updateCheckStarted) {
            setState(21);
        }
    }

    /**
     * Re-enters state 2. Its check runs only once, because filesChecked stays set.
     */
    private void startFileCheck() {
        setState(2);
    }

    /**
     * Accepts a stored license, or validates one and saves it. On failure the DRM error code is
     * kept and the license screen (state 1) is shown; on success the logo state follows.
     */
    private void checkLicense() {
        licensed = drm.isLicensed();
        if (!licensed) {
            licensed = drm.validateLicense();
            if (!licensed) {
                drmErrorCode = drm.getErrorCode();
                addErrorNumber(112);
                setState(1);
                return;
            }
            drm.saveLicense();
        }
        setState(3);
    }

    /**
     * Returns the stored data version text, or whatever SUtils.ReadFile gives for a missing file.
     */
    private static String readVersion() {
        return SUtils.ReadFile("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver");
    }

    /**
     * Chooses the download policy. A QA override wins when it is one of the known values. Without
     * an override: a non-CDMA phone with no SIM, or an unknown SIM state, is Wi-Fi only (1).
     * Otherwise the server is asked and polled every 50 ms; its answer maps to 1, 0 or 2, and no
     * answer, an error code or an unknown answer gives 0.
     */
    private int getWifiMode() {
        int mode = 2;
        String overriddenSetting = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt", "WIFI_MODE");
        if (overriddenSetting == null) {
            overriddenSetting = null;
        }
        if (overriddenSetting != null) {
            if (overriddenSetting.equals("WIFI_ONLY") || overriddenSetting.equals("TRUE")) {
                return 1;
            }
            if (overriddenSetting.equals("WIFI_3G") || overriddenSetting.equals("FALSE")) {
                return 0;
            }
            if (overriddenSetting.equals("WIFI_3G_ORANGE_IL")) {
                return mode;
            }
        }
        if (mDeviceInfo.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && (mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_ABSENT || mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)) {
            mode = 1;
        } else {
            device = new Device();
            xplayer = new XPlayer(device);
            xplayer.requestWifiMode();
            while (!xplayer.isWifiModeRequestComplete()) {
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {}
            }
            if (XPlayer.getWifiModeRequest().response == null) {
                mode = 0;
            } else {
                if (XPlayer.getLastErrorCode() == 0) {
                    if (XPlayer.getWifiModeRequest().response.equals("WIFI_ONLY")) {
                        return 1;
                    }
                    if (XPlayer.getWifiModeRequest().response.equals("WIFI_3G")) {
                        return 0;
                    }
                    if (XPlayer.getWifiModeRequest().response.equals("WIFI_3G_ORANGE_IL")) {
                        return mode;
                    }
                }
                mode = 0;
            }
        }
        return mode;
    }

    /**
     * Replaces the version file, creating its folder on first use. Errors are ignored.
     */
    private static void saveVersion(String version) {
        try {
            File file = new File("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver");
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
            } else {
                file.delete();
            }
            SUtils.WriteFile("/data/data/com.solsatra.android.GAND.GloftKRHP/prefs/gl_ver", version);
        } catch (Exception e) {}
    }

    /**
     * Marks the game as started, which also stops the worker loop, and finishes the current
     * instance with result 1. It requires m_sInstance, which is only set at the end of onCreate.
     */
    public static void startGame() {
        sbStarted = true;
        m_sInstance.finishSuccess();
    }

    /**
     * Counts as connected only when Wi-Fi is switched on and the Wi-Fi network reports a
     * connection.
     */
    private boolean isWifiConnected() {
        boolean connected = connectivityManager != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() : false;
        return wifiManager.isWifiEnabled() && connected;
    }

    /**
     * Advances one step per call: switch Wi-Fi on, create the lock, acquire it, wait for
     * connection info, then wait for a connection. A step that must be repeated decrements
     * wifiStep so the final increment leaves it unchanged; for example, at step 0 with Wi-Fi off
     * it becomes -1 and then 0 again. Returns 1 once the download is started on Wi-Fi, -1 after
     * more than maxWifiWait one-second waits, and 0 otherwise.
     */
    private int enableWifiStep() {
        int result = 0;
        switch (wifiStep) {
            case 0:
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    wifiStep--;
                }
                break;
            case 1:
                if (wifiLock == null) {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
                    wifiStep--;
                }
                break;
            case 2:
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                    wifiStep--;
                }
                break;
            case 3:
                if (wifiManager.getConnectionInfo() == null) {
                    wifiStep--;
                    wifiWaitCount++;
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {}
                    if (wifiWaitCount > maxWifiWait) {
                        if (httpClient != null) {
                            httpClient.cancel();
                            httpClient = null;
                            result = -1;
                            break;
                        }
                        result = -1;
                    }
                    break;
                }
                wifiWaitCount = 0;
                break;
            case 4:
                // Each failed wait sleeps 1 s, so the limit of 30 counts means about 30 seconds.
                // On timeout the step sequence restarts from the beginning.
                if (!isWifiConnected()) {
                    wifiStep--;
                    wifiWaitCount++;
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {}
                    if (wifiWaitCount > maxWifiWait) {
                        if (activeNetwork == null && httpClient != null) {
                            httpClient.cancel();
                            httpClient = null;
                        }
                        wifiStep = -1;
                        wifiWaitCount = 0;
                        result = -1;
                    }
                    break;
                }
                // Wi-Fi is up: the download is started over Wi-Fi, and the installer notes that it
                // switched Wi-Fi on, so run switches it off again before launching the game.
                wifiWaitCount = -1;
                wifiStep = 0;
                connectionType = 1;
                setState(12);
                wifiEnabledByInstaller = true;
                result = 1;
                break;
            default:
                break;
        }
        wifiStep++;
        return result;
    }

    /**
     * Never true in Wi-Fi-only mode. Otherwise it requires an active, connected network that is
     * not Wi-Fi. The active network is cached in activeNetwork, which enableWifiStep checks on
     * timeout.
     */
    private boolean isMobileConnected() {
        boolean connected = false;
        if (this.wifiMode != 1) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Lists candidate data folders in order: the app's external files folder, the app folder on
     * each mount whose /proc/mounts line names /mnt/sdcard, or /mnt/storage without
     * android_secure, and finally the fixed default. For example, the line "dev /mnt/sdcard vfat
     * rw 0 0" gives /mnt/sdcard/Android/data/<package>/files.
     */
    private Vector getStorageCandidates() {
        Vector vector = new Vector<>();
        try {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                vector.add(externalFilesDir.getAbsolutePath());
                // The external files folder is only recorded, so an attempt is made to remove it
                // and its parent again; File.delete leaves non-empty directories in place.
                if (externalFilesDir.exists() || externalFilesDir.list().length == 0) {
                    externalFilesDir.delete();
                    new File(externalFilesDir.getAbsolutePath()
                            .substring(0, externalFilesDir.getAbsolutePath().lastIndexOf("/files"))).delete();
                }
            }
        } catch (Exception e) {}
        try {
            FileInputStream fileStream = new FileInputStream("/proc/mounts");
            DataInputStream dataStream = new DataInputStream(fileStream);
            BufferedReader reader = new BufferedReader(new InputStreamReader(dataStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!line.contains("/mnt/sdcard") && (!line.contains("/mnt/storage") || line.contains("android_secure"))) {
                    continue;
                }
                String mountPoint = line.substring(line.indexOf(' ') + 1);
                vector.add(mountPoint.substring(0, mountPoint.indexOf(' ')) + "/Android/data/com.solsatra.android.GAND.GloftKRHP/files");
            }
            reader.close();
            dataStream.close();
        } catch (Exception e) {}
        vector.add("/sdcard/solsatra/games/GloftKRHP");
        return vector;
    }

    /**
     * Reuses the first candidate that already holds files. If none does, it measures free space
     * for every candidate into storageFolders and returns "", so computeRequiredFiles can choose
     * once the needed size is known. Older systems, and any error, use the fixed default folder.
     */
    private String findSdFolder() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String folder;
        try {
            if (sdkVersion >= Build.VERSION_CODES.FROYO) {
                new Vector<>().add("/sdcard/solsatra/games/GloftKRHP");
                Vector vector = getStorageCandidates();
                Iterator iterator = vector.iterator();
                File file;
                do {
                    if (!iterator.hasNext()) {
                        storageFolders = new Vector<>();
                        for (String candidate : (Vector<String>) vector) {
                            storageFolders.add(new Pair(candidate, Long.valueOf(getAvailableSpace(candidate))));
                        }
                        return "";
                    }
                    folder = (String) iterator.next();
                    file = new File(folder);
                } while (!file.exists() || file.list().length <= 0);
                return folder;
            }
            folder = "/sdcard/solsatra/games/GloftKRHP";
        } catch (Exception e) {
            folder = "/sdcard/solsatra/games/GloftKRHP";
        }
        return folder;
    }

    /**
     * Builds the same link as initDataLink and sets dataLinkOverridden the same way, but returns
     * the link instead of storing it in dataLink.
     */
    private String buildDataLink() {
        String overriddenSetting = SUtils.getOverriddenSetting("/data/data/com.solsatra.android.GAND.GloftKRHP/qaTestingConfigs.txt", "DATA_LINK");
        if (overriddenSetting != null) {
            dataLinkOverridden = true;
        } else {
            dataLinkOverridden = false;
            String data = SUtils.ReadFile(com.solsatra.android.GAND.GloftKRHP.R.raw.data);
            int start = data.indexOf("DYNAMIC:") + 8;
            int end = data.indexOf('\r', start);
            String link = data.substring(start, end == -1 ? data.length() : end) + "?model=" + SUtils.getPhoneModel()
                    + "&device=" + SUtils.getPhoneDevice() + "&product=1494&version=1.1.2";
            overriddenSetting = (link + "&portal=" + m_portalCode).replaceAll("\\s+", "%20");
        }
        return overriddenSetting;
    }

    /**
     * Returns 1 when the saved folder's volume has less free MB than requiredSpaceMb, or when it
     * cannot be measured. An app-specific path is measured at the part before the package name. A
     * volume that reports 0 MB rechecks whether the card is mounted, unless that flag is already
     * set.
     */
    private int checkSpace() {
        int notEnough;
        try {
            notEnough = 0;
            String preferenceString = SUtils.getPreferenceString("SDFolder", "", mPreferencesName);
            File file;
            if (preferenceString.contains("com.solsatra.android.GAND.GloftKRHP")) {
                file = new File(preferenceString.substring(0,
                        preferenceString.indexOf("com.solsatra.android.GAND.GloftKRHP")));
            } else if (preferenceString == "/sdcard/solsatra/games/GloftKRHP") {
                file = new File("/sdcard/");
            } else {
                file = new File(preferenceString);
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs fs = new StatFs(file.getAbsolutePath());
            long blockSize = fs.getBlockSize();
            availableSpaceMb = (int) (fs.getAvailableBlocks() * blockSize / 1048576L);
            if (availableSpaceMb == 0L && !isCheckFlagSet(0)) {
                int noSdCard = hasNoSDCard();
                checkFlags[0] = noSdCard;
            }
        } catch (Exception e) {
            return 1;
        }
        if (availableSpaceMb < requiredSpaceMb) {
            notEnough = 1;
        }
        return notEnough;
    }

    /**
     * Fills one placeholder of a string resource; a null placeholder means {SIZE}. For example,
     * "Need {SIZE} MB" with value "12" gives "Need 12 MB".
     */
    public final String formatString(int id, String placeholder, String value) {
        return getString(id).replace(placeholder == null ? "{SIZE}" : placeholder, value);
    }

    /**
     * The button list rebuilt by setLayout for the current screen.
     */
    public final ArrayList<Button> getResultList() {
        return viewList;
    }

    public final boolean isCheckFlagSet(int index) {
        return checkFlags[index] == 1;
    }

    /**
     * Removes the installer notification; onResume calls it because the screen is visible again.
     */
    final void cancelNotification() {
        notificationManager = (NotificationManager) getSystemService("notification");
        notificationManager.cancel(notificationId);
    }

    /**
     * Acts on a button according to the screen that is shown. On the UI thread this only changes
     * state and flags, and the worker loop carries out the next step. Declining mobile data,
     * waiting or retrying leads to state 19 (download later); the final acknowledgements finish
     * with failure, except on the success screen.
     */
    public final void onButtonClicked(int id) {
        switch (currentLayout) {
            case LAYOUT_CONFIRM_3G:
                // Confirming mobile data switches Wi-Fi off when allowed, so the transfer really
                // goes over mobile, and notes this so Wi-Fi is switched back on before launch.
                // Without a mobile connection, the no-data-connection screen is shown instead.
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    if (wifiManager.isWifiEnabled() && getApplicationContext().getPackageManager()
                            .checkPermission("android.permission.CHANGE_WIFI_STATE",
                            "com.solsatra.android.GAND.GloftKRHP") == PackageManager.PERMISSION_GRANTED) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {}
                        wifiDisabledByInstaller = true;
                    }
                    if (isMobileConnected()) {
                        connectionType = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    setState(19);
                }
                break;
            case LAYOUT_CONFIRM_UPDATE:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    // Writing a version other than the current one makes the next
                    // hasVersionChanged report a change.
                    saveVersion("0.0.1");
                    setState(30);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    setState(21);
                }
                break;
            case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    if (wifiManager.isWifiEnabled() && getApplicationContext().getPackageManager()
                            .checkPermission("android.permission.CHANGE_WIFI_STATE",
                            "com.solsatra.android.GAND.GloftKRHP") == PackageManager.PERMISSION_GRANTED) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {}
                        wifiDisabledByInstaller = true;
                    }
                    if (isMobileConnected()) {
                        connectionType = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel) {
                    if (httpClient != null) {
                        httpClient.cancel();
                        httpClient = null;
                    }
                    launchGame = false;
                    setState(19);
                }
                break;
            case LAYOUT_DOWNLOAD_ANYTIME:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    launchGame = false;
                    setState(21);
                    finishFailure();
                }
                break;
            case LAYOUT_DOWNLOAD_FILES:
                // Cancel does not stop the transfer right away: step 5 keeps polling the
                // Downloader while the question is up, and "no" restores the saved step.
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel && state == 12) {
                    savedSubState = subState;
                    subState = 5;
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    // Confirming the cancel stops the Downloader, closes the streams and deletes
                    // the partial archive of the current file, if it lies inside DATA_PATH.
                    new DownloaderStopThread(this).start();
                    setState(19);
                    try {
                        launchGame = false;
                        closeStreams();
                        DownloadedFile packFile = (DownloadedFile) requiredFiles.get(currentFileIndex);
                        String path = DATA_PATH + packFile.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/"
                                + packFile.getArchiveName();
                        File file = new File(path);
                        if (file.exists() && isInsideFolder(DATA_PATH, path)) {
                            file.delete();
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no && state == 12) {
                    subState = savedSubState;
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_linear_progressbar_layout, LAYOUT_DOWNLOAD_FILES);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_ERROR:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    // Retry starts the pipeline from the first file, or asks about Wi-Fi again
                    // when it is not connected.
                    currentFileIndex = 0;
                    closeStreams();
                    if (!isWifiConnected()) {
                        addErrorNumber(244);
                        setState(5);
                        break;
                    }
                    setState(12);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    if (httpClient != null) {
                        httpClient.cancel();
                        httpClient = null;
                    }
                    launchGame = false;
                    setState(19);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    if (wifiMode == 1) {
                        setState(19);
                        break;
                    }
                    if (wifiManager.isWifiEnabled() && getApplicationContext().getPackageManager()
                            .checkPermission("android.permission.CHANGE_WIFI_STATE",
                            "com.solsatra.android.GAND.GloftKRHP") == PackageManager.PERMISSION_GRANTED) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {}
                        wifiDisabledByInstaller = true;
                    }
                    if (isMobileConnected()) {
                        connectionType = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_QUESTION:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    // A download not set to mobile is forced onto Wi-Fi and needs it connected. A
                    // mobile download fails if Wi-Fi has come up, because the link check would
                    // stop it anyway. The start is tracked once per download.
                    if (connectionType != 0) {
                        connectionType = 1;
                        if (!isWifiConnected()) {
                            addErrorNumber(245);
                            setState(5);
                            break;
                        }
                    } else if (isWifiConnected()) {
                        connectionType = 1;
                        addErrorNumber(517);
                        setState(14);
                        break;
                    }
                    if (!downloadTracked) {
                        Tracker.downloadStartTracker(wifiMode, connectionType == 0);
                        downloadTracked = true;
                    }
                    createNoMedia(DATA_PATH);
                    errorCode = 0;
                    setState(12);
                    // Shows the bar layout right away; state 12 starts at the Downloader step
                    // because the previous state was 9.
                    setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_linear_progressbar_layout, LAYOUT_DOWNLOAD_FILES);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    setState(19);
                }
                break;
            case LAYOUT_LICENSE_INFO:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    launchGame = false;
                    setState(21);
                    finishFailure();
                }
                break;
            case LAYOUT_NO_DATA_CONNECTION_FOUND:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    if (httpClient != null) {
                        httpClient.cancel();
                        httpClient = null;
                    }
                    launchGame = false;
                    setState(19);
                }
                break;
            case LAYOUT_RETRY_UPDATE_VERSION:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    setState(24);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    errorCode = 0;
                    setState(21);
                }
                break;
            case LAYOUT_SD_SPACE_INFO:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    launchGame = false;
                    setState(21);
                    finishFailure();
                }
                break;
            case LAYOUT_SEARCHING_FOR_WIFI:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel) {
                    if (httpClient != null) {
                        httpClient.cancel();
                        httpClient = null;
                    }
                    launchGame = false;
                    setState(19);
                }
                break;
            case LAYOUT_SUCCESS_DOWNLOADED:
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    launchGame = true;
                    errorCode = 0;
                    setState(21);
                }
                break;
            case LAYOUT_WAITING_FOR_WIFI:
                // "Yes" sends the task to the background and keeps waiting in state 7. "No" stops
                // waiting and moves to download later.
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes) {
                    moveTaskToBack(true);
                    break;
                }
                if (id == com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no) {
                    waitingForWifi = false;
                    launchGame = false;
                    setState(19);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    /**
     * Order matters. The storage folder and DATA_PATH are fixed before anything reads files. The
     * finishGame extra ends the activity at once. A changed data version discards the cached
     * pack.info before loadPackInfo reads it. m_sInstance is set last, so startGame can only reach
     * a fully set-up instance.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LoadSoLibrary();
        Intent intent = getIntent();
        // An empty preference means first use: findSdFolder picks a folder, or returns "" to let
        // computeRequiredFiles choose one by free space.
        if (SUtils.getPreferenceString("SDFolder", "", mPreferencesName).equals("")) {
            sd_folder = findSdFolder();
            SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
        } else {
            sd_folder = SUtils.getPreferenceString("SDFolder", "", mPreferencesName);
        }
        DATA_PATH = sd_folder + "/";
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("finishGame")) {
            finishFailure();
        } else {
            handler = new Handler(Looper.getMainLooper());
            C2DMAndroidUtils.InstallerInit(this);
            C2DMAndroidUtils.InstallerOnCreate(getIntent());
            RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(new ProgressBar(this, null, android.R.attr.progressBarStyleLarge), params);
            setContentView(layout);
            m_portalCode = "gl_shop";
            wifiManager = (WifiManager) getSystemService("wifi");
            mDeviceInfo = (TelephonyManager) getSystemService("phone");
            connectivityManager = (ConnectivityManager) getSystemService("connectivity");
            installerStarter = new InstallerStarter();
            installerStarter.init(this);
            if (hasVersionChanged()) {
                File file = new File("/data/data/com.solsatra.android.GAND.GloftKRHP/pack.info");
                if (file.exists()) {
                    file.delete();
                }
                packFiles = null;
            }
            loadPackInfo();
            errorCode = 0;
            launchGame = false;
            drm = new GloftDRM(this);
            Tracking.init(mDeviceInfo);
            IntentFilter filter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
            airplaneModeReceiver = new AirplaneModeReceiver(this);
            registerReceiver(airplaneModeReceiver, filter);
            m_sInstance = this;
        }
    }

    /**
     * Releases the client, locks and receivers. An instance destroyed before the game starts
     * reports failure.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpClient != null) {
            httpClient.cancel();
            httpClient = null;
        }
        releaseLocks();
        if (airplaneModeReceiver != null) {
            unregisterReceiver(airplaneModeReceiver);
            airplaneModeReceiver = null;
        }
        unregisterWifiReceiver();
        m_sInstance = null;
        assetManager = null;
        if (!sbStarted) {
            finishFailure();
        }
    }

    /**
     * Returning false for volume and camera keys leaves them to the system; every other key press
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_CAMERA;
    }

    /**
     * The back key (not auto-repeated) maps to the same buttons as handleBackKey. Volume and
     * camera releases return false for the system, and all other keys are consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (currentLayout) {
                case LAYOUT_CONFIRM_3G:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_CONFIRM_UPDATE:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                    return handled;
                case LAYOUT_DOWNLOAD_ANYTIME:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                    return handled;
                case LAYOUT_DOWNLOAD_FILES:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                    return handled;
                case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_DOWNLOAD_FILES_ERROR:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                    if (this.wifiMode == 1) {
                        break;
                    }
                    return handled;
                case LAYOUT_DOWNLOAD_FILES_QUESTION:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_LICENSE_INFO:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                    return handled;
                case LAYOUT_NO_DATA_CONNECTION_FOUND:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_RETRY_UPDATE_VERSION:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
                    return handled;
                case LAYOUT_SD_SPACE_INFO:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                    return handled;
                case LAYOUT_SEARCHING_FOR_WIFI:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_cancel);
                    return handled;
                case LAYOUT_SUCCESS_DOWNLOADED:
                    onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes);
                    return handled;
                case LAYOUT_WAITING_FOR_WIFI:
                    break;
                default:
                    return handled;
            }
            onButtonClicked(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA) {
            handled = false;
        }
        return handled;
    }

    /**
     * The flag makes the worker idle and report progress by notification instead of on screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bIsPaused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reapplies the current layout before super.onResume. When the user returns from Wi-Fi
     * settings in Wi-Fi-only mode with Wi-Fi connected, the download starts unless the license
     * screen is up.
     */
    @Override
    protected void onResume() {
        if (currentLayout != -1) {
            setLayout(currentLayoutRes, currentLayout);
        }
        super.onResume();
        bIsPaused = false;
        if (wifiMode == 1 && openedWifiSettings && state != 1) {
            if (isWifiConnected()) {
                setState(12);
            }
            openedWifiSettings = false;
        }
        cancelNotification();
    }

    /**
     * threadStarted keeps restarts of the activity from starting a second worker thread.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!threadStarted) {
            threadStarted = true;
            assetManager = getAssets();
            new Thread(this).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hidden diagnostics. Three quick taps in the top-left corner show the saved error numbers,
     * but only on an error screen (1, 5, 14 or 31). A left, right, left, right sequence shows the
     * configuration, install path and pack statistics. The corner size is the digits of a
     * dimension resource plus 25 plus m_toastExtra; for example, 48 gives a 93-pixel square.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (m_toastSize == 0 && m_toastSize == 0) {
            m_toastSize = Integer.parseInt(getString(com.solsatra.android.GAND.GloftKRHP.R.dimen.gi_tittle_bar_size_h)
                    .replaceAll("[\\D]+[^.]", "")) + 25 + m_toastExtra;
        }
        int action = event.getAction();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        defaultDisplay.getHeight();
        if (event.getX() < m_toastSize && event.getY() < m_toastSize) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // A gap of 1500 ms or more since the last counted tap resets the left count
                    // without counting the tap itself.
                    if (leftTapCount != 0 && System.currentTimeMillis() - startTime >= m_delayTime) {
                        leftTapCount = 0;
                        break;
                    }
                    leftTapCount++;
                    startTime = System.currentTimeMillis();
                    if (!statePressA && !statePressB && !statePressC) {
                        statePressA = true;
                    } else if (statePressA && statePressB && !statePressC) {
                        statePressC = true;
                    } else {
                        statePressC = false;
                        statePressB = false;
                        statePressA = true;
                    }
                    if (leftTapCount == TAP_COUNT_MAX) {
                        leftTapCount = 0;
                        if (m_prevErrorMessage != "" && (state == 1 || state == 14 || state == 5 || state == 31)) {
                            m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                            String configuration = "Configuration: " + getConfiguration();
                            String deviceInfo = "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + " "
                                    + Build.VERSION.RELEASE;
                            String gameInfo = "\nGame: " + getString(com.solsatra.android.GAND.GloftKRHP.R.string.app_name)
                                    + " 1.1.2";
                            String errorInfo = "\nError:" + m_prevErrorMessage;
                            m_Dialog.setMessage(configuration + deviceInfo + gameInfo + errorInfo);
                            m_Dialog.setTitle("Installer version 3.4.2531");
                            m_Dialog.show();
                            handled = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getX() < width && event.getX() > width - m_toastSize && event.getY() < m_toastSize) {
            leftTapCount = 0;
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // A right tap within 1500 ms either advances the sequence or, after the third
                    // step, opens the configuration dialog; any other right tap resets it. A tap
                    // anywhere else clears the sequence.
                    if (System.currentTimeMillis() - startTime < m_delayTime) {
                        if (statePressA && !statePressB) {
                            startTime = System.currentTimeMillis();
                            statePressB = true;
                            break;
                        }
                        if (statePressA && statePressB && statePressC) {
                            statePressC = false;
                            statePressB = false;
                            statePressA = false;
                            m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                            StringBuilder builder = new StringBuilder().append("Configuration: " + getConfiguration())
                                    .append("\nInstallation Path: " + DATA_PATH)
                                    .append(new StringBuilder().append("\nBiggest file: ")
                                    .append(pack_biggestFile != -1L
                                    ? new DecimalFormat("#,##0.00").format((pack_biggestFile >> 10) / 1024.0) + " MB"
                                    : "").toString())
                                    .append(new StringBuilder().append("\nNumber of files: ")
                                    .append(pack_NoFiles != -1 ? (Object) Integer.valueOf(pack_NoFiles) : "").toString());
                            m_Dialog.setMessage(builder.toString());
                            m_Dialog.setTitle("Installer version 3.4.2531");
                            m_Dialog.show();
                            handled = true;
                            break;
                        }
                        statePressC = false;
                        statePressB = false;
                        statePressA = false;
                        break;
                    }
                    statePressC = false;
                    statePressB = false;
                    statePressA = false;
                    rightTapCount = 0;
                    break;
                default:
                    break;
            }
        } else {
            statePressC = false;
            statePressB = false;
            statePressA = false;
            rightTapCount = 0;
        }
        return handled;
    }

    /**
     * Also restarts the 30-second timer of state 7, so the task is only sent to the background
     * after 30 s of uninterrupted focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;
        s_isPauseGame = !hasFocus;
        wifiWaitStartTime = System.currentTimeMillis();
    }

    /**
     * Worker thread body. It steps the state machine until state 21 or until the game is started,
     * then launches or fails. Looper.prepare lets code on this thread create Handlers.
     */
    @Override
    public void run() {
        Looper.prepare();
        state = 0;
        subState = 0;
        errorCode = 0;
        launchGame = true;
        downloadTracked = false;
        sizeFormat = new DecimalFormat("#,##0.00");
        // Each pass either chooses a starting step after setState or acts on the current state,
        // then sleeps to pace the loop.
        while (state != 21 && !sbStarted) {
            loopDone = false;
            long loopStart = System.currentTimeMillis();
            // While paused, only polling (steps 4, 5 and 7 of state 12) and verification (state
            // 20) keep running; every other pass sleeps 50 ms and is skipped. Step 7 also sleeps
            // an extra 100 ms per pass in the background.
            if (bIsPaused) {
                if (state != 12 && state != 20 || state == 12 && subState != 7 && subState != 5 && subState != 4) {
                    try {
                        Thread.sleep(50L);
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (state == 12 && subState == 7) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {}
                }
            }
            // The first pass after a state change only selects the first step, and the state's own
            // work starts on the next pass.
            if (subState == -1) {
                if (state == 12) {
                    if (previousState != 9 && previousState != 10) {
                        subState = 0;
                    } else {
                        filesToDownload = requiredFiles.size();
                        subState = 6;
                    }
                } else {
                    subState = 0;
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {}
                }
            } else {
                stateSwitch: switch (state) {
                    case 0:
                        if (firstRun) {
                            firstRun = false;
                            setState(2);
                        }
                        break;
                    case 2:
                        if (!filesChecked) {
                            filesChecked = true;
                            resetCheckFlags();
                            String overriddenSetting = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt",
                                    "SKIP_VALIDATION");
                            if (overriddenSetting != null && overriddenSetting.equals("1") && drm.isLicensed()) {
                                setState(21);
                                errorCode = 0;
                                updateChecked = true;
                                launchGame = true;
                                break;
                            }
                            currentFileIndex = 0;
                            if (packFiles != null && packFiles.size() > 0) {
                                int noSdCard = hasNoSDCard();
                                checkFlags[0] = noSdCard;
                                int versionFlag = hasVersionChanged() ? 1 : 0;
                                checkFlags[3] = versionFlag;
                                int needsDownload = computeRequiredFiles();
                                checkFlags[2] = needsDownload;
                                if (isCheckFlagSet(2)) {
                                    int noSpace = checkSpace();
                                    checkFlags[1] = noSpace;
                                }
                                if (!isCheckFlagSet(0) && !isCheckFlagSet(1) && !isCheckFlagSet(2) && !isCheckFlagSet(3)) {
                                    setState(21);
                                    break;
                                }
                                checkLicense();
                                break;
                            }
                            checkLicense();
                        }
                        break;
                    case 3:
                        if (System.currentTimeMillis() - logoStartTime > logoDuration) {
                            s_files_changed = true;
                            if (packFiles != null && packFiles.size() > 0) {
                                if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                    if (isCheckFlagSet(3)) {
                                        setState(20);
                                        break;
                                    }
                                    if (!isWifiConnected()) {
                                        addErrorNumber(240);
                                        setState(5);
                                        break;
                                    }
                                    if (isWifiConnected() && !isUrlReachable(dataLink)) {
                                        addErrorNumber(260);
                                        setState(14);
                                        break;
                                    }
                                    setState(12);
                                    break;
                                }
                                setState(4);
                                break;
                            }
                            if (!isWifiConnected()) {
                                addErrorNumber(241);
                                setState(5);
                                break;
                            }
                            if (isWifiConnected() && !isUrlReachable(dataLink)) {
                                addErrorNumber(261);
                                setState(14);
                                break;
                            }
                            setState(12);
                        }
                        break;
                    case 5:
                        if (subState == 0) {
                            Tracker.launchInstallerTracker(this.wifiMode, false);
                            if (this.wifiMode == 0 || this.wifiMode == 2) {
                                setButtonVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_no, true);
                                setViewVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_progress_bar, false);
                            }
                            subState = 1;
                        }
                        break;
                    case 6:
                        {
                            if (this.wifiMode != 0 && this.wifiMode != 2 || getApplicationContext().getPackageManager()
                                    .checkPermission("android.permission.CHANGE_WIFI_STATE",
                                    "com.solsatra.android.GAND.GloftKRHP") != PackageManager.PERMISSION_GRANTED) {
                                if (openedWifiSettings && isWifiConnected()) {
                                    setState(12);
                                    openedWifiSettings = false;
                                }
                                break;
                            }
                            int wifiResult = enableWifiStep();
                            if (waitingForWifi) {
                                if (wifiResult > 0) {
                                    if (wifiStateReceiver != null) {
                                        unregisterReceiver(wifiStateReceiver);
                                        wifiStateReceiver = null;
                                    }
                                    break;
                                }
                                if (wifiResult < 0) {
                                    setState(7);
                                }
                                break;
                            }
                            if (wifiResult < 0) {
                                if (previousState == 8) {
                                    setState(7);
                                    break;
                                }
                                setState(8);
                            }
                            break;
                        }
                    case 7:
                        if (hasWindowFocus && System.currentTimeMillis() - wifiWaitStartTime > wifiWaitTimeout) {
                            moveTaskToBack(true);
                        }
                        break;
                    case 12:
                        // Download state entry: progress restarts from zero before the connection
                        // step.
                        if (subState == 0) {
                            progress = 0L;
                            byteRemainder = 0;
                            subState = 2;
                            break;
                        }
                        switch (subState) {
                            case 2:
                                acquireLocks();
                                httpClient = new HttpClient();
                                errorCode = 0;
                                subState = 10;
                                setLayout(com.solsatra.android.GAND.GloftKRHP.R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                                break;
                            case 3:
                                if (openStream(dataLink)) {
                                    if (savePackInfo()) {
                                        loadPackInfo();
                                        subState = 8;
                                        break;
                                    }
                                    addErrorNumber(203);
                                    setState(14);
                                    break;
                                }
                                addErrorNumber(204);
                                setState(14);
                                if (httpClient != null) {
                                    httpClient.cancel();
                                    httpClient = null;
                                }
                                break;
                            case 4:
                                {
                                    int result = downloadFile(currentFileIndex);
                                    if (result == 0) {
                                        currentFileIndex++;
                                        if (currentFileIndex == filesToDownload) {
                                            cancelConnection();
                                            subState = 9;
                                        }
                                        break;
                                    }
                                    if (result == -4) {
                                        addErrorNumber(500);
                                        setState(14);
                                        if (httpClient != null) {
                                            httpClient.cancel();
                                            httpClient = null;
                                        }
                                    }
                                    break;
                                }
                            case 5:
                            case 7:
                                if (connectionType == 1 && !isWifiConnected() || connectionType == 0 && (isWifiConnected() || !isMobileConnected())) {
                                    m_pDownloader.failed = true;
                                    addErrorNumber(246);
                                    setState(14);
                                    break stateSwitch;
                                }
                                m_pDownloader.update();
                                m_iDownloadedSize = m_pDownloader.getDownloadedSize();
                                progress = m_iDownloadedSize >> 10;
                                if (m_pDownloader.completed) {
                                    setState(13);
                                }
                                if (m_pDownloader.failed) {
                                    addErrorNumber(550);
                                    setState(14);
                                }
                                break;
                            case 6:
                                acquireLocks();
                                requiredSize = m_iRealRequiredSize;
                                if (m_pDownloader == null) {
                                    m_pDownloader = new Downloader(dataLink, sd_folder, requiredFiles, packInfoSize + 4, m_iRealRequiredSize);
                                } else {
                                    m_pDownloader.setFiles(requiredFiles);
                                }
                                m_pDownloader.start();
                                if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                }
                                subState = 7;
                                break;
                            case 8:
                                {
                                    currentFileIndex = 0;
                                    int noSdCard = hasNoSDCard();
                                    checkFlags[0] = noSdCard;
                                    int versionFlag = hasVersionChanged() ? 1 : 0;
                                    checkFlags[3] = versionFlag;
                                    int needsDownload = computeRequiredFiles();
                                    checkFlags[2] = needsDownload;
                                    if (isCheckFlagSet(2)) {
                                        int noSpace = checkSpace();
                                        checkFlags[1] = noSpace;
                                    }
                                    if (packFiles != null && packFiles.size() > 0) {
                                        if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                            if (isCheckFlagSet(3)) {
                                                setState(20);
                                                break;
                                            }
                                            if (isCheckFlagSet(2)) {
                                                if (requiredFiles.size() <= 0) {
                                                    addErrorNumber(201);
                                                    setState(14);
                                                    break;
                                                }
                                                setState(9);
                                                break;
                                            }
                                            subState = 9;
                                            break;
                                        }
                                        setState(4);
                                        break;
                                    }
                                    addErrorNumber(202);
                                    setState(14);
                                    break;
                                }
                            case 9:
                                {
                                    SUtils.setPreference("CurrentVersion", getHeaderInt(httpClient, "x-gl-version", -1),
                                            mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", getHeaderBoolean(httpClient, "x-gl-generic", true),
                                            mPreferencesName);
                                    saveInstallTime();
                                    updateChecked = true;
                                    setState(13);
                                    break;
                                }
                            case 10:
                                if (dataLink.equals("")) {
                                    initDataLink();
                                }
                                if (dataLinkOverridden) {
                                    currentVersion = 1;
                                    isGenericBuild = false;
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                    subState = 3;
                                    break;
                                }
                                if (openStream(dataLink + "&head=1")) {
                                    int serverVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                                    int maxVersion = getHeaderInt(httpClient, "x-gl-max-version", -1);
                                    getHeaderInt(httpClient, "x-gl-size", -1);
                                    if (currentVersion != serverVersion && (currentVersion < maxVersion || maxVersion <= 0)) {
                                        currentVersion = serverVersion;
                                        SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                        SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                    }
                                    subState = 3;
                                    break;
                                }
                                addErrorNumber(184);
                                setState(14);
                                if (httpClient != null) {
                                    httpClient.cancel();
                                    httpClient = null;
                                }
                                break;
                            default:
                                break;
                        }
                        // Handles failure while waiting for Wi-Fi without focus: the error screen
                        // is replaced by a silent return to state 7 with a recomputed file list.
                        if (waitingForWifi && !hasWindowFocus && state == 14) {
                            currentFileIndex = 0;
                            computeRequiredFiles();
                            closeStreams();
                            setState(7);
                        }
                        updateProgressBar();
                        // Progress text goes on screen while polling, or into a notification while
                        // paused; the shown MB are capped at the total.
                        if (state == 12 && (state != 12 || subState == 7 || subState == 5 && bIsPaused)) {
                            float downloadedMb = (float) ((this.presentSize / 1024.0 + progress) / 1024.0);
                            float totalMb = (float) (this.totalSize / 1.048576E06);
                            if (downloadedMb > totalMb) {
                                downloadedMb = totalMb;
                            }
                            String text = getString(com.solsatra.android.GAND.GloftKRHP.R.string.DOWNLOADING)
                                    .replace("{SIZE}", "" + sizeFormat.format(downloadedMb)).replace("{TOTAL_SIZE}", "" + sizeFormat.format(totalMb));
                            if (!bIsPaused && subState != 5) {
                                runOnUiThread(new ProgressTextTask(this, text));
                                break;
                            }
                            if (bIsPaused) {
                                showNotification(12, text, (int) (this.totalSize / 1024L + 1L), (int) (this.presentSize / 1024L + progress));
                            }
                        }
                        break;
                    case 13:
                        if (subState == 0) {
                            if (downloadTracked) {
                                Tracker.downloadFinishTracker(this.wifiMode, connectionType == 0);
                                setButtonVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_yes, true);
                                setViewVisible(com.solsatra.android.GAND.GloftKRHP.R.id.data_downloader_progress_bar, false);
                                downloadTracked = false;
                                releaseLocks();
                            }
                            subState = 1;
                        }
                        break;
                    case 20:
                        {
                            checkCrc = true;
                            int needsDownload = computeRequiredFiles();
                            if (requiredFiles.size() > 0) {
                                checkCrc = false;
                                saveCurrentVersion();
                                int noSdCard = hasNoSDCard();
                                checkFlags[0] = noSdCard;
                                checkFlags[2] = needsDownload;
                                int noSpace = checkSpace();
                                checkFlags[1] = noSpace;
                                if (!isCheckFlagSet(0) && !isCheckFlagSet(1)) {
                                    setState(9);
                                    break;
                                }
                                setState(4);
                                break;
                            }
                            saveCurrentVersion();
                            setState(21);
                            break;
                        }
                    case 23:
                    case 24:
                    case 25:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        updateVersionCheck();
                        break;
                    default:
                        break;
                }
            }
            // Paces polling at about 50 ms per pass by sleeping 50 ms divided by the elapsed
            // milliseconds. For example, a 10 ms pass sleeps 5 ms, and a pass of more than 50 ms
            // sleeps 0. Other states sleep 20 ms.
            if (state == 12 && subState == 7) {
                if (System.currentTimeMillis() - loopStart == 0L) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {}
                } else {
                    try {
                        Thread.sleep(50L / (System.currentTimeMillis() - loopStart));
                    } catch (Exception e) {}
                }
            } else {
                try {
                    Thread.sleep(20L);
                } catch (Exception e) {}
            }
            loopDone = true;
        }
        // On success, the intact pack libraries are loaded first. A loading error stops the
        // remaining loads but does not block the launch.
        if (errorCode == 0 && launchGame) {
            int loadedLibs = 0;
            try {
                if (sNativeLibs.size() > 0) {
                    Iterator iterator = sNativeLibs.iterator();
                    loadedLibs = 0;
                    while (iterator.hasNext()) {
                        String libName = (String) iterator.next();
                        loadedLibs++;
                        System.load(LIBS_PATH + libName);
                    }
                }
            } catch (Exception | UnsatisfiedLinkError e) {}
            if (loadedLibs == 0) {
                LoadSoLibrary();
            }
            // Wi-Fi is put back the way it was found, if the app may change it.
            if (getApplicationContext().getPackageManager()
                    .checkPermission("android.permission.CHANGE_WIFI_STATE", "com.solsatra.android.GAND.GloftKRHP") == PackageManager.PERMISSION_GRANTED) {
                if (wifiEnabledByInstaller) {
                    wifiManager.setWifiEnabled(false);
                } else if (wifiDisabledByInstaller) {
                    wifiManager.setWifiEnabled(true);
                }
            }
            createNoMedia(DATA_PATH);
            Tracking.onLaunchGame(2);
            sbStarted = true;
            // sbStarted is set before this wait; the game is only started once the installer
            // regains focus.
            while (s_isPauseGame) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {}
            }
        }
        C2DMAndroidUtils.InstallerOnFinish();
        // errorCode 0 with launchGame set gives result 1; anything else, including a cancelled or
        // failed download, gives result 2.
        if (errorCode == 0 && launchGame) {
            finishSuccess();
        } else {
            finishFailure();
        }
    }
}
