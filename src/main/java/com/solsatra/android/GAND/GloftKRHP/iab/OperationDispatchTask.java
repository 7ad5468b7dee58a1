/*
 * Runs one billing step picked by the handler's current tag. The start tag starts a request and
 * the retry tag retries one, both with InAppBilling.requestData. The close tag closes the handler,
 * and any other tag does nothing.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class OperationDispatchTask
  implements Runnable
{
  private BillingOperation operation;
  
  OperationDispatchTask(BillingOperation operation)
  {
    this.operation = operation;
  }
  
  @Override
  public final void run()
  {
    // The tag's getValue() must not be null, or run throws before any branch is taken.
    if (this.operation.handler.tag.getValue().equals(this.operation.handler.startTag)) {
      this.operation.handler.startRequest(InAppBilling.requestData);
    } else if (this.operation.handler.tag.getValue().equals(this.operation.handler.retryTag)) {
      this.operation.handler.retryRequest(InAppBilling.requestData);
    } else if (this.operation.handler.tag.getValue().equals(this.operation.handler.closeTag)) {
      this.operation.handler.close();
    }
  }
}
