/*
 * Purchases, through the helper, the item id that GLOFTHelper.GetItemId() holds at run time.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class ItemRunnable implements Runnable {
   private GLOFTHelper helper;

   ItemRunnable(GLOFTHelper helper) {
      this.helper = helper;
   }

   public final void run() {
      this.helper.purchaseItem(GLOFTHelper.GetItemId());
   }
}
