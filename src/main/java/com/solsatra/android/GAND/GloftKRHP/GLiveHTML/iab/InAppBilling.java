package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;

/**
 * The portal's billing entry: the purchase being made, the string table the billing files read by
 * index, and the operation (0: offer the payment methods for the item) run on its own thread.
 */
public class InAppBilling {
	// The item being bought (result key 38), its id in the billing profile and on the operator's
	// page, and the two strings handed back with the result (keys 42 and 40)
	static String itemId;
	static String contentId;
	static String extraInfo;
	static String extraData;

	public static void init(Activity activity) {
		GLOFTHelper.context = activity;
		// This builds the helper that becomes GLOFTHelper's instance, so it must run before
		// request.
		new GLOFTHelper(new BillingInfo(activity.getResources().getXml(R.xml.iab_billing)));
	}

	/**
	 * The portal's purchase request (its native side calls it; that call is not in this tree): the
	 * item and the two strings handed back with the result.
	 */
	public static void request(int operation, String item, String extra, String data) {
		// All four are static, so each request overwrites the previous one's values, even while
		// that request's thread still runs.
		itemId = item;
		contentId = item;
		extraInfo = extra;
		extraData = data;
		new Thread(new OperationRunnable(operation)).start();
	}

	static void handleOperations(int operation) throws Exception {
		// Only operation 0 does anything; any other number is ignored.
		if (operation == 0)
			((Activity) SUtils.getContext()).runOnUiThread(new ItemIdRunnable(GLOFTHelper.GetInstance()));
	}

	/**
	 * The string table is not part of the project, so no lookup finds anything.
	 */
	static String getString(int table, int index) {
		return null;
	}
}
