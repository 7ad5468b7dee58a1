/*
 * Runs on a thread started by StateDispatchClickListener. It compares the helper's current billing
 * type with its retry, resume and restart types in that order and calls the matching helper
 * method; the first match wins, and no match does nothing.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class StateRunnable implements Runnable {
   private StateDispatchClickListener listener;

   StateRunnable(StateDispatchClickListener listener) {
      this.listener = listener;
   }

   public final void run() {
      if(this.listener.helper.billingInfo.getBillingType().equals(this.listener.helper.retryBillingType)) {
         // Retry and restart act on the current item.
         this.listener.helper.retryPurchase(InAppBilling.itemId);
      } else if(this.listener.helper.billingInfo.getBillingType().equals(this.listener.helper.resumeBillingType)) {
         this.listener.helper.resumePurchase();
      } else if(this.listener.helper.billingInfo.getBillingType().equals(this.listener.helper.restartBillingType)) {
         this.listener.helper.restartPurchase(InAppBilling.itemId);
      }

   }
}
