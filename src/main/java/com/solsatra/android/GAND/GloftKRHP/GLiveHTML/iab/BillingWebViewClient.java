/*
 * Runs a billing WebView for InAppBillingActivity. onPageStarted shows a spinner ProgressDialog,
 * and onPageFinished dismisses it and tells the billing activity the page is loaded. Every
 * followed link stays in the same view. On some operators, the resources a page loads show or hide
 * an exit button. The progressDialog field pairs the start and finish callbacks, so at most one
 * dialog exists at a time.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.R;

final class BillingWebViewClient
  extends WebViewClient
{
  /**
   * Hosts the exit button and is the context for the progress dialog; billingActivity is kept
   * separately and is the one told when a page has loaded.
   */
  private InAppBillingActivity activity;
  private ProgressDialog progressDialog = null;
  private InAppBillingActivity billingActivity = null;
  
  public BillingWebViewClient(InAppBillingActivity activity, InAppBillingActivity billingActivity)
  {
    this.activity = activity;
    this.billingActivity = billingActivity;
  }
  
  @Override
  public final void onLoadResource(WebView view, String url)
  {
    // Runs only when the lowercased SIM or network operator name contains a fixed substring; each
    // getter is called twice, once for the null check and once for the match.
    if (((Device.getSimOperatorName() != null) && (Device.getSimOperatorName().toLowerCase().contains("docomo"))) || ((Device.getNetworkOperatorName() != null) && (Device.getNetworkOperatorName().toLowerCase().contains("docomo"))))
    {
      // The hidden button keeps its layout space.
      if (url.contains("btn_cancel"))
      {
    	  this.activity.findViewById(R.id.bt_ly_wap_billing_exit).setVisibility(View.VISIBLE);
      }
      // If one URL contains both markers, this check runs second, so the button ends up invisible.
      if (url.contains("btn_funcnext")) {
    	  this.activity.findViewById(R.id.bt_ly_wap_billing_exit).setVisibility(View.INVISIBLE);
      }
    }
  }
  
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (this.progressDialog != null) {
      try
      {
        this.progressDialog.dismiss();
        // Skipped when dismiss throws, and also when no dialog was showing, because the whole
        // block depends on progressDialog.
        this.billingActivity.onPageLoaded();
      }
      catch (Exception ex) {}
    }
    // Cleared even if dismiss failed, so the next onPageStarted always builds a fresh dialog.
    this.progressDialog = null;
  }
  
  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = new ProgressDialog(this.activity);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.progressDialog.setMessage(this.activity.getString(R.string.IAB_LOADING));
      try
      {
        // show can fail if the activity window is already gone; the failure is ignored and the
        // dialog stays referenced until the next finish.
        this.progressDialog.show();
      }
      catch (Exception ex) {}
    }
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }
  
  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    super.onReceivedSslError(view, handler, error);
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Loading the URL here and returning true keeps every link inside this WebView instead of
    // handing it to another app.
    view.loadUrl(url);
    return true;
  }
}
