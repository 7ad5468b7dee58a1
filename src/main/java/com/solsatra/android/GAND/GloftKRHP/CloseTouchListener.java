/*
 * Touch handler that calls the activity's closeActivity on ACTION_UP.
 */
package com.solsatra.android.GAND.GloftKRHP;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the ad screen when its close button is released.
 */
final class CloseTouchListener implements View.OnTouchListener
{
  private IGPFreemiumActivity activity;

  CloseTouchListener(IGPFreemiumActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
      this.activity.closeActivity();
    // This returns true even for ACTION_DOWN, so the view keeps receiving the gesture and its
    // ACTION_UP arrives.
    return true;
  }
}
