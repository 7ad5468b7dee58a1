package com.solsatra.android.GAND.GloftKRHP;

/**
 * Hands the focus back to the view that had it before the keyboard was shown; the hidden editor
 * then hides the keyboard and tells the engine (FakeEditText.onFocusChange).
 */
final class CloseKeyboardTask implements Runnable
{
	private FakeEditText editText;

	CloseKeyboardTask(FakeEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public final void run()
	{
		// With no earlier focus holder, clearing the focus is the only way the editor loses it.
		if (this.editText.anchorView != null)
			this.editText.anchorView.requestFocus();
		else
			this.editText.clearFocus();
	}
}
