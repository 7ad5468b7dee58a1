/*
 * A zero-size EditText that takes soft-keyboard input and passes it to the native game through
 * GL2JNILib instead of showing it. ShowKeyboard must come first: it seeds the buffer, stores the
 * anchor view and the Handler, then posts the show task. Key events and dismissal later post
 * through that same Handler. FakeInputConnection turns each commit or deletion into a change to
 * the shared buffer plus one OnKeyUp per character. Losing focus hides the keyboard, drops the
 * buffer and tells the game the keyboard closed.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsatra.glf.GL2JNILib;

public class FakeEditText extends EditText implements View.OnFocusChangeListener {

	public StringBuffer buffer = null;
	View anchorView = null;
	private Handler handler = null;
	private Context context = null;

	/**
	 * Only this constructor stores the context and registers the focus listener, and onFocusChange
	 * needs both.
	 */
	public FakeEditText(Context context) {
		super(context);
		// Zero size keeps the view out of sight while it can still take focus and keyboard input.
		setWidth(0);
		setHeight(0);
		setMaxHeight(0);
		setMaxWidth(0);
		setEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		setOnFocusChangeListener(this);
	}

	private FakeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private FakeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The buffer and handler are set before the show task is posted, because dismissKeyboard and
	 * dispatchKeyEventPreIme post through this handler.
	 */
	public static void ShowKeyboard(FakeEditText editText, Handler handler,
			View view, String initialText) {
		editText.beginInput(initialText);
		editText.anchorView = view;
		editText.handler = handler;
		handler.post(new ShowKeyboardTask(editText));
	}

	/**
	 * Removes the last count characters and sends one backspace per character. An empty buffer
	 * sends nothing. For example, buffer "abc" with count 2 leaves "a" and sends two backspaces.
	 */
	private void deleteChars(int count) {
		int bufferLength = buffer.length();
		if (bufferLength > 0) {
			buffer.delete(bufferLength - count, bufferLength);
			for (int i = 0; i < count; ++i)
				GL2JNILib.OnKeyUp(0x36);// game's backspace code
		}
	}

	/**
	 * Each character goes to the game as its own key-up, using the char value as the code, so "hi"
	 * makes two calls.
	 */
	private void appendChars(CharSequence charSequence) {
		buffer.append(charSequence);
		int charSequenceLen = charSequence.length();
		for (int i = 0; i < charSequenceLen; ++i)
			GL2JNILib.OnKeyUp(charSequence.charAt(i));
	}

	public final void dismissKeyboard() {
		this.handler.post(new CloseKeyboardTask(this));
	}

	/**
	 * Replaces any earlier buffer, so each keyboard session starts from initialText alone.
	 */
	public final void beginInput(String initialText) {
		this.buffer = new StringBuffer();
		this.buffer.append(initialText);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
		// Back or Enter on release posts KeyEventTask, and the event still goes to the superclass
		// for its normal handling.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ENTER:
				this.handler.post(new KeyEventTask(this));
			}
		}
		return super.dispatchKeyEventPreIme(keyEvent);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		// The returned connection sends commits and deletions to this view's buffer and to the
		// game.
		return new FakeInputConnection(this,
				this, true);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("GAME", "onFocusChange hasFocus=" + hasFocus);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			// SHOW_FORCED opens the keyboard as soon as the view gains focus.
			imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
			// With the buffer dropped, beginInput must run again before more text can be appended.
			buffer = null;
			GL2JNILib.OnKeyboardClosed();
		}
	}

	/**
	 * What the soft keyboard types or deletes goes to the editor's buffer and on to the game.
	 */
	private static final class FakeInputConnection extends BaseInputConnection {
		private FakeEditText editText;

		FakeInputConnection(View target, FakeEditText editText, boolean fullEditor) {
			super(target, fullEditor);
			this.editText = editText;
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// Returns true in every case, so the input method treats the commit as accepted.
			editText.appendChars(text);
			return true;
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// Only beforeLength is used, so text after the cursor is never deleted.
			editText.deleteChars(beforeLength);
			return true;
		}
	}
}
