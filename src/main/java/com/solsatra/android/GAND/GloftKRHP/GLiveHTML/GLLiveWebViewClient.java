package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The portal page's client: the loading and processing dialogs, the network-error dialog with
 * Retry and Exit, and the page's commands. A command is a link that the page opens:
 * glive://launch?package=P&fallback=F starts another app, glive://buy?item=I&amount=N&currency=C
 * buys through the native purchase library; market: links and vnd.youtube: videos open outside
 * the portal.
 */
final class GLLiveWebViewClient extends WebViewClient {
   GLLiveActivity activity;
   boolean purchasing;
   Dialog pendingDialog;
   Timer timeoutTask;
   boolean timedOut;

   GLLiveWebViewClient(GLLiveActivity activity) {
      this.activity = activity;
      this.purchasing = false;
      this.pendingDialog = null;
      this.timeoutTask = null;
      this.timedOut = false;
   }

   // One progress dialog at a time; cancelling it stops the page
   private void showProgress(int[] strings, DialogInterface.OnKeyListener keyListener) {
      // This also cancels the previous page's timeout, so each page gets a fresh 30 seconds.
      this.hideProgress();
      // Text is picked by languageIndex. The dialog is indeterminate and cancelable.
      this.activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(strings[GLLiveActivity.languageIndex]), true, true, new LoadingCancelListener(this));
      this.activity.progressDialog.setOnKeyListener(keyListener);
   }

   private void hideProgress() {
      if(this.timeoutTask != null) {
         // A cancelled Timer cannot be reused, so a new one is made per page.
         this.timeoutTask.cancel();
         this.timeoutTask = null;
      }

      if(this.activity.progressDialog != null) {
         this.activity.progressDialog.dismiss();
         this.activity.progressDialog = null;
      }
   }

   // The Retry/Exit question; a second error while it is open adds no second dialog
   private void showNetworkError() {
      if(this.pendingDialog != null) {
         return;
      }

      // This also cancels the timeout, so it cannot fire while the question is open.
      this.hideProgress();
      NetworkErrorClickListener listener = new NetworkErrorClickListener(this);
      this.pendingDialog = (new AlertDialog.Builder(this.activity)).setTitle("Playhub LIVE!").setMessage(this.activity.getString(GLLiveActivity.netErrorStrings[GLLiveActivity.languageIndex])).setPositiveButton(this.activity.getString(GLLiveActivity.retryStrings[GLLiveActivity.languageIndex]), listener).setNegativeButton(this.activity.getString(GLLiveActivity.exitStrings[GLLiveActivity.languageIndex]), listener).setOnCancelListener(new CancelDismissListener(this)).setOnKeyListener(new ErrorSearchKeyListener(this)).create();
      this.pendingDialog.show();
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      this.purchasing = false;
      this.timedOut = false;
      this.showProgress(GLLiveActivity.loadingStrings, new LoadingSearchKeyListener(this));
      // A page that has not finished after 30 seconds counts as a network error.
      this.timeoutTask = new Timer();
      this.timeoutTask.schedule(new TimerTask() {
         @Override
         public final void run() {
            // The timer runs on its own thread, but dialogs and the WebView need the UI thread.
            GLLiveActivity.instance.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  GLLiveWebViewClient.this.timedOut = true;
                  GLLiveActivity.webView.stopLoading();
                  GLLiveWebViewClient.this.showNetworkError();
               }
            });
         }
      }, 30000L);
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      this.activity.isLoading = false;
      // While the error question is open, a finishing page neither hides it nor shows the WebView.
      if(this.pendingDialog == null) {
         this.hideProgress();
         GLLiveActivity.webView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      this.showNetworkError();
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true keeps the WebView from loading the link itself. Only other schemes, http
      // included, load in the portal.
      if(url.startsWith("vnd.youtube:")) {
         GLLiveActivity.openVideoUrlOn(this.activity, url);
      } else if(url.startsWith("market:")) {
         GLLiveActivity.openUrlOn(this.activity, url);
      } else if(url.startsWith("glive:")) {
         Uri command = Uri.parse(url);
         if("launch".equals(command.getHost())) {
            String fallback = command.getQueryParameter("fallback");
            // An absent fallback is stored as "".
            this.activity.fallbackUrl = fallback != null ? fallback : "";
            GLLiveActivity.launchPackageOn(this.activity, command.getQueryParameter("package"));
         } else if("buy".equals(command.getHost()) && !this.activity.reloadPending) {
            // The result comes back through showBuyResult; until its dialog is closed no second
            // purchase starts.
            this.purchasing = true;
            this.activity.reloadPending = true;
            this.showProgress(GLLiveActivity.processingStrings, new ProcessingSearchKeyListener(this));
            // amount must be present and a decimal integer, for example amount=100.
            GLLiveActivity.buyItem(command.getQueryParameter("item"), Integer.parseInt(command.getQueryParameter("amount")), command.getQueryParameter("currency"));
         }
      } else {
         return false;
      }

      return true;
   }
}
