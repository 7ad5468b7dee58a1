package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class LoadUrlRunnable implements Runnable {
   private GLLiveActivity activity;

   LoadUrlRunnable(GLLiveActivity activity) {
      this.activity = activity;
   }

   // Loads the portal address that loadUrl has just built
   @Override
   public final void run() {
      // Set first, so the flag is already on when the page load begins.
      this.activity.isLoading = true;
      GLLiveActivity.webView.loadUrl(GLLiveActivity.currentUrl);
   }
}
