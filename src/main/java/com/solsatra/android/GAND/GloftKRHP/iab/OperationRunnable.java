/*
 * Passes the stored operation code to InAppBilling.handleOperations; any exception it throws is
 * caught and dropped.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class OperationRunnable implements Runnable {
   private int operation;

   OperationRunnable(int operation) {
      this.operation = operation;
   }

   public final void run() {
      try {
         InAppBilling.handleOperations(this.operation);
      } catch (Exception e) {
         ;
      }

   }
}
