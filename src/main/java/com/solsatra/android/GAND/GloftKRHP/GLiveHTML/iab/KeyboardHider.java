/*
 * Returns the activity to its current layout, applies GONE through applyVisibility, then hides the
 * soft keyboard using the window token of the activity's decor view.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHider implements Runnable
{
  private EmailCheckRunnable task;

  KeyboardHider(EmailCheckRunnable task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.activity.showLayout(this.task.activity.currentLayout);
    this.task.activity.applyVisibility(View.GONE);
    ((InputMethodManager)this.task.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.task.activity.getWindow().getDecorView().getWindowToken(), 0);
  }
}
