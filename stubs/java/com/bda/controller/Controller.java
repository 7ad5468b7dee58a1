/*
 * Stand-in for the MOGA game controller SDK's Controller (com.bda.controller), which no package
 * registry serves: only the members the game calls. The real class talks to the controller service
 * app on the device; with no such service here it connects to nothing, delivers no events of its
 * own and reads every axis as 0.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {

	private Controller() {
	}

	public static Controller getInstance(Context context) {
		return new Controller();
	}

	/** Binds to the controller service; there is none, so this returns false. */
	public boolean init() {
		return false;
	}

	/** The listener would hear key, motion and state events on the handler's thread. */
	public void setListener(ControllerListener listener, Handler handler) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void exit() {
	}

	public float getAxisValue(int axis) {
		return 0;
	}
}
