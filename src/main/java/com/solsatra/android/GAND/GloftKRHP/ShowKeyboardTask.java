package com.solsatra.android.GAND.GloftKRHP;

/**
 * Gives the hidden editor the focus, which brings up the soft keyboard (FakeEditText.onFocusChange).
 */
final class ShowKeyboardTask implements Runnable
{
	private FakeEditText editText;

	ShowKeyboardTask(FakeEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public final void run()
	{
		// When the view cannot take focus, requestFocus returns false and no keyboard appears.
		this.editText.requestFocus();
	}
}
