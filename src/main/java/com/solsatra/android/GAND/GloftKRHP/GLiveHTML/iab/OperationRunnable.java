/*
 * Runs InAppBilling.handleOperations with the type fixed at construction and swallows any
 * exception, so the running thread never dies from it.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class OperationRunnable
  implements Runnable
{
  private int operationType;
  
  OperationRunnable(int operationType)
  {
    this.operationType = operationType;
  }
  
  @Override
  public final void run()
  {
    try
    {
    	InAppBilling.handleOperations(this.operationType);
      return;
    }
    catch (Exception ex)
    {
      return;
    }
  }
}
