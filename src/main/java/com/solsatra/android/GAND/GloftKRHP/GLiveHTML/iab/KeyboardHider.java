package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.view.inputmethod.InputMethodManager;

final class KeyboardHider implements Runnable
{
  private EmailValidationTask task;

  KeyboardHider(EmailValidationTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.activity.showLayout(this.task.activity.currentLayout);
    this.task.activity.applyVisibility(8);
    ((InputMethodManager)this.task.activity.getSystemService("input_method")).hideSoftInputFromWindow(null, 0);
  }
}
