/*
 * Rebuilds the installer's single screen for one dialog kind, and must run on the UI thread
 * because it calls setContentView and changes views. run first records the resource and the
 * current and previous dialog kinds on the installer. A switch on the kind then picks the message
 * text, hides buttons and appends the usable ones to the installer's result list, reading shared
 * installer fields such as wifiMode, connectionType, state and the size fields. A second pass
 * gives every button the list holds the installer's clickListener. If any setup step throws, the
 * installer moves to state 21 and this run wires no listener.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;
import com.solsatra.android.GAND.GloftKRHP.R;

import java.util.Locale;

/**
 * Runnable that rebuilds the installer screen for one layout: sets its resource, records the layout as
 * the current dialog, configures buttons and text, then wires every collected button to the shared
 * click listener.
 */
final class StateViewUpdater implements Runnable
{
	private GameInstaller installer;
	/**
	 * Layout resource handed to setContentView and also saved as the installer's currentLayoutRes.
	 */
	private int layoutId;
	/**
	 * Dialog kind constant from GameInstaller; it selects the switch case and is compared with
	 * currentLayout and previousLayout.
	 */
	private int layout;
	/**
	 * Context used only to resolve strings through installer.getString.
	 */
	private Context context;

	StateViewUpdater(GameInstaller installer, int layoutId, int layout, Context context)
	{
		this.installer = installer;
		this.layoutId = layoutId;
		this.layout = layout;
		this.context = context;
	}

	@Override
	public final void run() 
	{
		// One try covers every view step, so an exception at any point abandons the remaining
		// setup for this layout.
		try
		{
			// The resource id is stored before setContentView, so it already names the new layout
			// even if inflating it throws.
			installer.currentLayoutRes = layoutId;
			installer.setContentView(layoutId);
			// The previous dialog type is kept in previousLayout only when the layout actually
			// changes, so re-posting the same layout does not overwrite it.
			if (layout != installer.currentLayout)
			{
				installer.previousLayout = installer.currentLayout;
				installer.currentLayout = layout;
			}
			// Buttons added to the result list get the click listener at the end; buttons hidden
			// with setButtonVisible(..., false) are not added and stay unwired.
			switch(layout)
			{
			// Yes and no are wired for the cancel question, and the cancel button is hidden.
			case GameInstaller.LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILE_CANCEL_QUESTION, context));
				break;
			// The yes button serves as the only button, relabelled OK; no, cancel and the progress
			// bar are hidden unless the tracked-download branch below shows the bar again.
			case GameInstaller.LAYOUT_SUCCESS_DOWNLOADED:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				installer.setViewVisible(R.id.data_downloader_progress_bar, false);
				// State 29 swaps the success text for the no-new-version message; any other state
				// shows the success text.
				if (installer.state == 29)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_NO_NEW_VERSION, context));
				else
				{
					// With the download still tracked, the OK button is hidden and the progress bar
					// stays visible, so the user cannot leave this screen yet.
					if (installer.downloadTracked)
					{
						installer.setButtonVisible(R.id.data_downloader_yes, false);
						installer.setViewVisible(R.id.data_downloader_progress_bar, true);
					}
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_SUCCESSFULLY, context));
				}
				break;
			case GameInstaller.LAYOUT_NO_DATA_CONNECTION_FOUND:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_CARRIER_DATA_DETECTED, context));
				break;
			case GameInstaller.LAYOUT_RETRY_UPDATE_VERSION:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_CONNECT_FAIL, context));
				break;
			// Nothing is added to the result list here or in the searching-for-new-version case,
			// so these screens offer no button at all.
			case GameInstaller.LAYOUT_CHECKING_REQUIRED_FILES:
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_yes, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.CHECKING_REQUIRED_FILES, context));
				break;
			case GameInstaller.LAYOUT_CONFIRM_UPDATE:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_CONFIRM_UPDATE, context));
				break;
			case GameInstaller.LAYOUT_SEARCHING_FOR_NEW_VERSION:
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_yes, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_SEND_REQUEST, context));
				break;
			case GameInstaller.LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION, context));
				installer.setViewVisible(R.id.data_downloader_progress_bar, false);

				// Each wifiMode value relabels the buttons differently; a value other than 0, 1 or
				// 2 keeps the layout's default labels and the question text set just above.
				if (installer.wifiMode == 1)
				{
					((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.LATER, context));
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL, context));
				}
				else if (installer.wifiMode == 0)
				{
					((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G, context));
					((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.USE_WIFI, context));
				}
				else if (installer.wifiMode == 2)
				{
					((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G_ORANGE_IL, context));
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL, context));
					((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.USE_WIFI, context));
				}
				break;
			// The only case that keeps and wires all three buttons, relabelled retry Wi-Fi,
			// carrier and cancel.
			case GameInstaller.LAYOUT_CONFIRM_WAITING_FOR_WIFI:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.RETRY_WIFI, context));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.CARRIER, context));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_cancel));
				((Button) installer.findViewById(R.id.data_downloader_cancel)).setText(installer.getString(R.string.CANCEL, context));

				if (installer.wifiMode == 2)
				{
					((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G_ORANGE_IL, context));
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, context));
				}
				else
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED, context));
				break;
			// The required size is shown in whole megabytes: shifting right by 20 divides by
			// 1,048,576 and the +1 rounds up, e.g. 5,000,000 gives 4 + 1 = 5, while an exact
			// multiple such as 2,097,152 still shows 3.
			case GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.formatString(R.string.DOWNLOAD_FILES_QUESTION, null, ((int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1)) + ""));
				break;
			// The linear bar's maximum is the number of pack files, so progress is counted per
			// file checked.
			case GameInstaller.LAYOUT_VERIFYING_FILES:
				((ProgressBar) installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax(installer.packFiles.size());
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_yes, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.VERIFYING, context));
				break;
			// Only cancel is wired; the bar's maximum is totalSize / 1024 + 1, e.g. 10,240 gives
			// 11, and the +1 keeps it at least 1 when totalSize is below 1024.
			case GameInstaller.LAYOUT_DOWNLOAD_FILES:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_cancel));
				installer.setButtonVisible(R.id.data_downloader_yes, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);

				((ProgressBar) installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int) ((installer.totalSize / 1024) + 1));
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE, context));
				
				// The progress text starts hidden; with wifiMode 1 it receives the Wi-Fi reminder
				// without being shown here.
				TextView tv = (TextView) installer.findViewById(R.id.data_downloader_progress_text);
				tv.setVisibility(View.INVISIBLE);
				
				// wifiMode 1 is checked before connectionType; with connectionType 1 the main text
				// becomes the Wi-Fi reminder formatted with the required size in megabytes,
				// computed as for the download question.
				if (installer.wifiMode == 1)
					tv.setText(installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, context));
				else if (installer.connectionType == 1)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.formatString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, null,  ((int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1)) + ""));
				else
				{
					tv = (TextView) installer.findViewById(R.id.data_downloader_main_text);
				}
				//display ads
			    WebView ads = (WebView)installer.findViewById(R.id.data_downloader_webview);
			    // Page events go to an AdsWebViewClient built with the installer, and JavaScript
			    // is enabled before loadUrl so the page's scripts can run.
			    ads.setWebViewClient(new AdsWebViewClient(installer));
			    ads.getSettings().setJavaScriptEnabled(true);
				final String DMC_ID = Device.getDeviceId();
				// "ko" becomes "kr", de, es, fr, it, ja, pt and zh pass through unchanged, and any
				// other code, such as "ru", becomes "en".
				String lang = Locale.getDefault().getLanguage().toLowerCase();
				if(lang.equals("ko"))        {lang = "kr";}
				else
				if(lang.equals("de") || lang.equals("es") || lang.equals("fr") || lang.equals("it") || lang.equals("ja") || lang.equals("pt") || lang.equals("zh") )     {}
				else
				{lang = "en";}
				// The device id goes through Encrypter.crypt before entering the URL;
				// String.replace swaps every occurrence of each #GAME#, #LANG# and #ID#
				// placeholder.
				String crypt_dmc = Encrypter.crypt(DMC_ID);
				String finalUrl = GameInstaller.INSTALLER_ADS_URL.replace("#GAME#","KRHP").replace("#LANG#",lang).replace("#ID#",crypt_dmc);
				ads.loadUrl(finalUrl+"&enc=1");
				// The page starts loading while the web view stays invisible.
				ads.setVisibility(View.INVISIBLE);
				break;
			// Only cancel is wired while Wi-Fi is being activated.
			case GameInstaller.LAYOUT_SEARCHING_FOR_WIFI:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_cancel));
				installer.setButtonVisible(R.id.data_downloader_yes, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.WAIT_WHILE_ACTIVATING_WIFI, context));
				break;
			case GameInstaller.LAYOUT_DOWNLOAD_FILES_ERROR:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FAIL, context));
				break;
			// isCheckFlagSet(0) picks the storage case: when set, the no-storage message shows
			// requiredSpaceMb unchanged; otherwise the message shows the shortfall, e.g. 300
			// required and 120 available gives 180.
			case GameInstaller.LAYOUT_SD_SPACE_INFO: // storage problem: missing storage or missing space
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				long mb = installer.requiredSpaceMb;
				long t = installer.availableSpaceMb;
				if (!installer.isCheckFlagSet(0))
					mb = mb - t;

				int err = R.string.NO_ENOUGH_SPACE_AVAILABLE;
				if (installer.isCheckFlagSet(0))
					err = R.string.NO_EXTERNAL_STORAGE_FOUND;

				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.formatString(err, null, mb + ""));
				break;
			// The message resource comes from drmErrorCode, and formatString gets the {GAME_NAME}
			// token with the app name, whereas the other calls pass null for the token.
			case GameInstaller.LAYOUT_LICENSE_INFO:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				installer.setButtonVisible(R.id.data_downloader_no, false);
				((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.formatString(installer.drmErrorCode, "{GAME_NAME}", installer.getString(R.string.app_name)));
				break;
			// Yes and no are relabelled OK and Cancel, and wifiMode 2 selects its own no-Wi-Fi
			// text.
			case GameInstaller.LAYOUT_WAITING_FOR_WIFI:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				((Button) installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.CANCEL, context));

				installer.setButtonVisible(R.id.data_downloader_cancel, false);

				if (installer.wifiMode == 2)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, context));
				else
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_2, context));
				break;
			// wifiMode 1 and 2 each have their own message; any other value shows the standard
			// one.
			case GameInstaller.LAYOUT_DOWNLOAD_ANYTIME:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				((Button) installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
				installer.setButtonVisible(R.id.data_downloader_no, false);
				installer.setButtonVisible(R.id.data_downloader_cancel, false);

				if (installer.wifiMode == 1)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL, context));
				else if (installer.wifiMode == 2)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL, context));
				else
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE, context));

				// Coming from another screen (previousLayout), the pending notification is cancelled.
				if (layout != installer.previousLayout)
				{
					installer.cancelNotification();
				}
				break;
			// Outside wifiMode 2 the message joins the carrier question and its extra line with a
			// newline.
			case GameInstaller.LAYOUT_CONFIRM_3G:
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_yes));
				installer.getResultList().add((Button) installer.findViewById(R.id.data_downloader_no));
				installer.setButtonVisible(R.id.data_downloader_cancel, false);
				if (installer.wifiMode == 2)
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL, context));
				else
					((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION, context) + "\n"
							+ installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_EXTRA, context));
				break;
			}
		}
		catch (Exception e)
		{
			// A NullPointerException when findViewById finds no view, or a ClassCastException when
			// the view has another type, lands here; state 21 is set and the return skips listener
			// wiring.
			installer.setState(21);
			return;
		}

		try
		{
			// Listeners are set in a separate try whose exceptions are ignored; a null entry,
			// added when findViewById found no button, stops the loop and leaves later buttons
			// unwired.
			for (Button btn : installer.getResultList())
				btn.setOnClickListener(installer.clickListener);
		}
		catch (Exception e)
		{
		}
	}
}
