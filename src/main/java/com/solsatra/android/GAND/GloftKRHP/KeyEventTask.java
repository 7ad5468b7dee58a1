package com.solsatra.android.GAND.GloftKRHP;

/**
 * Ends text input after BACK or ENTER in the hidden editor.
 */
final class KeyEventTask implements Runnable
{
	private FakeEditText editText;

	KeyEventTask(FakeEditText editText)
	{
		this.editText = editText;
	}

	/**
	 * Only dismisses the keyboard; whoever posts this task decides when that happens.
	 */
	@Override
	public final void run()
	{
		this.editText.dismissKeyboard();
	}
}
