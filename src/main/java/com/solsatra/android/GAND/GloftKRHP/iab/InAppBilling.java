package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Activity;

/**
 * The game's in-app billing entry point. First form: only the set-up the game calls once per
 * process; the billing module completes the class.
 */
public class InAppBilling
{
	static Activity activity = null;

	/** Keeps the game's activity, which the billing screens and requests are started from. */
	public static void init(Activity activity)
	{
		InAppBilling.activity = activity;
	}
}
