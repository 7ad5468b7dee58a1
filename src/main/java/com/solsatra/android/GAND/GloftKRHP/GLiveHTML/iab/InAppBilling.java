package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;

/**
 * The portal's billing entry: the purchase being made, the string table the billing files read by
 * index, and the operations run off the UI thread.
 */
public final class InAppBilling {
	/** Operation: offer the payment methods for the item in itemId. */
	static final int OPERATION_BUY = 0;

	/**
	 * The string table read by index. It is hidden from the reader and is not in this tree, so
	 * every lookup finds nothing (null), and the jobs that need one of its strings (the result
	 * report's keys and receiver, the GGI and GLive ids) end there.
	 */
	private static String[][] table = {};

	static String itemId;
	/** The item's id in the billing info and on the operator's page. */
	static String contentId;
	/** The caller's pass-through data, sent back under keys 42 and 40 of the result bundle. */
	static String extraInfo;
	static String extraData;

	public static void init(Activity activity) {
		GLOFTHelper.context = activity;
		new GLOFTHelper(new Device(activity).getBillingInfo());
	}

	static String getString(int tableIndex, int index) {
		if (tableIndex < table.length && index < table[tableIndex].length)
			return table[tableIndex][index];
		return null;
	}

	/** Starts a purchase of an item for the portal, with its pass-through data. */
	public static void buyItem(String item, String info, String data) {
		itemId = item;
		contentId = item;
		extraInfo = info;
		extraData = data;
		new Thread(new OperationRunnable(OPERATION_BUY)).start();
	}

	static void handleOperations(int operation) throws Exception {
		switch (operation) {
		case OPERATION_BUY:
			((Activity) GLOFTHelper.context).runOnUiThread(new ItemIdRunnable(GLOFTHelper.GetInstance()));
			break;
		default:
			break;
		}
	}
}
