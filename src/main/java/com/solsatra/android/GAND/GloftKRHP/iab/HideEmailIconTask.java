/*
 * Hides the email status icon that LayoutSetupTask stored on the activity; GONE also frees its
 * space in the layout. Like any view change it has to run on the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.view.View;

final class HideEmailIconTask
  implements Runnable
{
  private InAppBillingActivity activity;

  HideEmailIconTask(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.emailIcon.setVisibility(View.GONE);
  }
}
