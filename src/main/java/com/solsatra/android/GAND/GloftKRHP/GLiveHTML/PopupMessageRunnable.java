/*
 * Shows one popup for a fixed time. The view work goes to the UI thread through ShowPopupTask and
 * HidePopupTask, while the running thread only waits between them.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

final class PopupMessageRunnable implements Runnable {
   final Activity activity;
   final Bitmap iconBitmap;
   final Bitmap backgroundBitmap;
   final boolean hasIcon;
   final String message;
   final RelativeLayout container;

   PopupMessageRunnable(Activity activity, Bitmap iconBitmap, Bitmap backgroundBitmap, boolean hasIcon, String message, RelativeLayout container) {
      this.activity = activity;
      this.iconBitmap = iconBitmap;
      this.backgroundBitmap = backgroundBitmap;
      this.hasIcon = hasIcon;
      this.message = message;
      this.container = container;
   }

   // Slides the popup in, keeps it for three seconds and takes it away again
   @Override
   public final void run() {
      // Both tasks get this same view, so the hide step acts on the one the show step used.
      RelativeLayout sidebar = new RelativeLayout(this.activity);
      this.activity.runOnUiThread(new ShowPopupTask(this, sidebar));
      try {
         // This blocks the calling thread, so run must not be called on the UI thread; an
         // interrupt only shortens the wait.
         Thread.sleep(3000L);
      } catch (InterruptedException e) {
      }

      this.activity.runOnUiThread(new HidePopupTask(this, sidebar));
   }
}
