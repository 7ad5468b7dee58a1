/*
 * Checks the WAP billing WebView for a finished purchase and shows the result dialog only once. A
 * result counts when the page contains searchText or the URL holds the success marker. webPending
 * is then cleared, and resultShown blocks any further dialog.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.webkit.WebView;

import com.solsatra.android.GAND.GloftKRHP.R;

final class WebResultChecker
  implements Runnable
{
  private InAppBillingActivity activity;

  WebResultChecker(InAppBillingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.webView = ((WebView)this.activity.findViewById(R.id.webview));
    String url = this.activity.webView.getUrl();
    // findAll returns how many times searchText appears on the page, so one occurrence is enough;
    // the URL check is skipped when getUrl returns null.
    if (((this.activity.webView.findAll(this.activity.searchText) != 0) || ((url != null) && (url.indexOf("result=successful&id=") > 0))) && (!this.activity.resultShown))
    {
      this.activity.webPending = false;
      this.activity.resultShown = true;
      this.activity.webView.clearHistory();
      this.activity.resultDialog.create().show();
    }
  }
}
