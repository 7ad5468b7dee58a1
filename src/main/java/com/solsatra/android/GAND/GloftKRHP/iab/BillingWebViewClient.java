/*
 * Manages page loads in the billing activity's WebView: a spinner dialog appears when a page
 * starts and is dismissed when it finishes, and then the second activity is told the page has
 * loaded. When the SIM or network operator name contains "docomo", loaded resource URLs toggle the
 * exit button. Links reload in the same WebView.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.R;

final class BillingWebViewClient
  extends WebViewClient
{
  /**
   * Non-null only while a load is in progress; repeated starts before a finish reuse one spinner.
   */
  private ProgressDialog progressDialog = null;
  private InAppBillingActivity activity;
  private InAppBillingActivity billingActivity = null;
  
  public BillingWebViewClient(InAppBillingActivity paramInAppBillingActivity1, InAppBillingActivity paramInAppBillingActivity2)
  {
    this.activity = paramInAppBillingActivity1;
    this.billingActivity = paramInAppBillingActivity2;
  }
  
  @Override
  public final void onLoadResource(WebView paramWebView, String paramString)
  {
    // Both operator names are checked for null and compared case-insensitively, and a match on
    // either one is enough.
    if (((Device.getSimOperatorName() != null) && (Device.getSimOperatorName().toLowerCase().contains("docomo"))) || ((Device.getNetworkOperatorName() != null) && (Device.getNetworkOperatorName().toLowerCase().contains("docomo"))))
    {
      // A URL containing both markers ends with the button hidden, because the btn_funcnext check
      // runs second.
      if (paramString.contains("btn_cancel")) {
        this.activity.findViewById(R.id.bt_ly_wap_billing_exit).setVisibility(View.VISIBLE);
      }
      if (paramString.contains("btn_funcnext")) {
        this.activity.findViewById(R.id.bt_ly_wap_billing_exit).setVisibility(View.INVISIBLE);
      }
    }
  }
  
  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    if (this.progressDialog != null)
    {
      // If dismiss throws, onWebPageLoaded is skipped, but the field is still cleared below so the
      // next page start builds a new spinner.
      try
      {
        this.progressDialog.dismiss();
        this.billingActivity.onWebPageLoaded();
      }
      catch (Exception localException) {}
      this.progressDialog = null;
    }
  }
  
  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = new ProgressDialog(this.activity);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.progressDialog.setMessage(this.activity.getString(R.string.IAB_LOADING));
      try
      {
        this.progressDialog.show();
      }
      catch (Exception localException) {}
    }
  }
  
  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }
  
  @Override
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Loading the URL here and returning true keeps navigation inside this WebView.
    paramWebView.loadUrl(paramString);
    return true;
  }
}
