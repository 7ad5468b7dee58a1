/*
 * Pauses the game on battery-low broadcasts, clears the focus flag on screen-off, and on
 * battery-changed pauses and shows a localized alert only when every check passes. State is shared
 * through static GameActivity fields, and lastEventTime throttles repeat alerts.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solsatra.glf.GL2JNILib;

final class BatteryStateReceiver extends BroadcastReceiver
{
	private GameActivity activity;

	BatteryStateReceiver(GameActivity gameActivity)
	{
		this.activity = gameActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_LOW))
		{
			// focusResumed is cleared before onPause runs, and pendingFocusResume is set only
			// after it returns.
			GameActivity.focusResumed = false;
			this.activity.onPause();
			GameActivity.pendingFocusResume = true;
		}
		else if (Intent.ACTION_SCREEN_OFF.equals(action))
		{
			GameActivity.focusResumed = false;
		}
		else if (Intent.ACTION_BATTERY_CHANGED.equals(action))
		{
			try
			{
				// The 1.0F factor forces float division: level 20 over scale 100 gives 0.2, not
				// integer 0. Missing extras give -1/-1 = 1.0.
				float level = 1.0F * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				String alertTitle = this.activity.GetBatteryText(0, 1);
				String alertMessage = this.activity.GetBatteryText(0, 2);
				String alertButton = this.activity.GetBatteryText(0, 3);
				// The language 0 texts are the default and are replaced only when a game language
				// is available.
				if (this.activity.gameLanguageAvailable)
				{
					int language = GL2JNILib.getGameLanguage();
					alertTitle = this.activity.GetBatteryText(language, 1);
					alertMessage = this.activity.GetBatteryText(language, 2);
					alertButton = this.activity.GetBatteryText(language, 3);
				}
				// Warn at most once every ten minutes when at 25% or less and not charging.
				if (level <= GameActivity.lowBatteryLevel && status != BatteryManager.BATTERY_STATUS_CHARGING && System.currentTimeMillis() - GameActivity.lastEventTime > GameActivity.lowBatteryAlertIntervalMs && GameActivity.IsPowerAConnected())
				{
					GameActivity.focusResumed = false;
					this.activity.onPause();
					GameActivity.pendingFocusResume = true;
					GameActivity.ShowAlert(alertTitle, alertMessage, alertButton);
					GameActivity.lastEventTime = System.currentTimeMillis();
				}
			}
			catch (Exception exception)
			{
				// A failure anywhere in this branch is printed, and the broadcast is otherwise
				// ignored.
				exception.printStackTrace();
			}
		}
	}
}
