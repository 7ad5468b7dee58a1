package com.solsatra.android.GAND.GloftKRHP.DRM.Gloft;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game's licence check. A licence is granted by the licence server for one device: it answers
 * "LICENSED &lt;device info&gt;" (HTTP 200) to grant it, anything else refuses it. The installer asks
 * isLicensed() (a licence saved earlier for this device) and else validateLicense(), and keeps a
 * granted licence with saveLicense(). getErrorCode() names the string the licence screen shows.
 */
public final class GloftDRM
{
	private static final String LICENSE_URL = "https://drm.example/KRHP/license";
	private static final String PREFS = "GloftDRM";
	private Activity activity;
	private String license;
	private int errorCode;

	public GloftDRM(Activity activity)
	{
		this.activity = activity;
		// Refused until a check says otherwise, so a failure with no other cause reports a
		// refusal.
		this.errorCode = R.string.DRM_LICENSE_REFUSED;
	}

	/** The device the licence is bound to: maker, model and device id. */
	public String getDeviceInfo()
	{
		return Build.MANUFACTURER + " " + Build.MODEL + " " + Device.getDeviceId();
	}

	/** True when a licence saved earlier is one granted to this device. */
	public boolean isLicensed()
	{
		String saved = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("license", null);
		// The saved answer must match this device exactly. A change of maker, model or id voids
		// it, and an unreadable id counts as "0".
		return saved != null && saved.equals("LICENSED " + getDeviceInfo());
	}

	/** Asks the licence server for a licence for this device. */
	public boolean validateLicense()
	{
		try
		{
			// The device info holds spaces, so it is URL-encoded.
			HttpURLConnection connection = (HttpURLConnection) new URL(LICENSE_URL + "?product=1494&version=1.1.2&device="
					+ URLEncoder.encode(getDeviceInfo(), "UTF-8")).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// A non-200 answer counts as a refusal, not as a connection failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				errorCode = R.string.DRM_LICENSE_REFUSED;
				return false;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// Only the first line of the answer is compared.
			String answer = reader.readLine();
			reader.close();
			if (answer != null && answer.equals("LICENSED " + getDeviceInfo()))
			{
				// The licence is held only in memory until saveLicense().
				license = answer;
				return true;
			}
			errorCode = R.string.DRM_LICENSE_REFUSED;
		}
		catch (Exception e)
		{
			// Any exception, including a 10-second timeout, is reported as no connection.
			errorCode = R.string.DRM_NO_CONNECTION;
		}
		return false;
	}

	/** Keeps the licence validateLicense() was granted. */
	public void saveLicense()
	{
		// Nothing is written unless validateLicense() granted a licence on this instance.
		if (license != null)
			activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("license", license).commit();
	}

	/** The id of the string (with {GAME_NAME}) that tells why the last check failed. */
	public int getErrorCode()
	{
		return errorCode;
	}
}
