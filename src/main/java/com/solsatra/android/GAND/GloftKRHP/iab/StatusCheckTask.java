package com.solsatra.android.GAND.GloftKRHP.iab;

/**
 * Runs the handler action chosen by the current tag value, and does nothing when the tag matches
 * none of the three.
 */
final class StatusCheckTask
  implements Runnable
{
  private BillingOperation helper;
  
  StatusCheckTask(BillingOperation paramBillingOperationHelper)
  {
    this.helper = paramBillingOperationHelper;
  }
  
  @Override
  public final void run()
  {
    // Comparison is by equals on the tag value, so the tag must not be null.
    if (this.helper.handler.tag.getValue().equals(this.helper.handler.helper)) {
      this.helper.handler.startRequest(InAppBilling.requestData);
    } else if (this.helper.handler.tag.getValue().equals(this.helper.handler.retryTag)) {
      this.helper.handler.retryRequest(InAppBilling.requestData);
    } else if (this.helper.handler.tag.getValue().equals(this.helper.handler.closeTag)) {
      this.helper.handler.close();
    }
  }
}
