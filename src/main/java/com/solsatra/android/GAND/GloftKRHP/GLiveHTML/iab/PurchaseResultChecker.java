/*
 * Checks whether the WAP billing page shows a completed purchase. The first time it does, it ends
 * WAP billing, clears the WebView history and shows the success dialog.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.webkit.WebView;

import com.solsatra.android.GAND.GloftKRHP.R;

final class PurchaseResultChecker implements Runnable
{
  private InAppBillingActivity activity;

  PurchaseResultChecker(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.webView = ((WebView)this.activity.findViewById(R.id.webview));
    String url = this.activity.webView.getUrl();
    // The purchase is done once the page shows the success text or the URL reports success
    if ((this.activity.webView.findAll(this.activity.successText) != 0) || ((url != null) && (url.indexOf("result=successful&id=") > 0)))
      if (!this.activity.purchaseFinished)
      {
        // Reached once at most, because purchaseFinished is set here. A URL counts only if the
        // marker comes after its first character.
        this.activity.wapBillingActive = false;
        this.activity.purchaseFinished = true;
        this.activity.webView.clearHistory();
        this.activity.successDialogBuilder.create().show();
      }
  }
}
