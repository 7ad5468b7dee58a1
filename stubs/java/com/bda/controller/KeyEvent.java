/*
 * Stand-in for the MOGA controller SDK's key event (com.bda.controller): a key code, which is an
 * Android key code, and whether the key went down or up.
 */
package com.bda.controller;

public class KeyEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;

	private final int keyCode;
	private final int action;

	public KeyEvent(int keyCode, int action) {
		this.keyCode = keyCode;
		this.action = action;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getAction() {
		return action;
	}
}
