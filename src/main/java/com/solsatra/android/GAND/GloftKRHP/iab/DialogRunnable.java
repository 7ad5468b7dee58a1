/*
 * Builds and shows one billing dialog, picked by the type code given at construction, through
 * GLOFTHelper factory methods, with item names, price and terms text from the helper's
 * billingInfo. Each run creates one listener of each kind bound to this runnable and passes at
 * most one of them to the chosen factory. Type codes with no case show nothing.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.app.Dialog;

import com.solsatra.android.GAND.GloftKRHP.R;

final class DialogRunnable implements Runnable {
   final String itemId;
   private int dialogType;
   private String message;
   private GLOFTHelper helper;

   DialogRunnable(GLOFTHelper helper, String itemId, int dialogType) {
      this.helper = helper;
      this.itemId = itemId;
      this.dialogType = dialogType;
   }

   public final void run() {
      try {
         Dialog dialog = null;
         // All five listeners are built on every run even though a case uses at most one; each
         // receives this runnable, whose itemId field is package-visible.
         NotBoughtClickListener notBoughtListener = new NotBoughtClickListener(this);
         FailureClickListener failureListener = new FailureClickListener(this);
         SuccessClickListener successListener = new SuccessClickListener(this);
         PurchasePendingClickListener purchasePendingListener = new PurchasePendingClickListener(this);
         PendingClickListener pendingListener = new PendingClickListener(this);
         switch(this.dialogType) {
         case 1:
            dialog = GLOFTHelper.createAlertDialog(this.helper, R.string.IAB_NETWORK_ERROR_TITLE, R.string.IAB_NETWORK_ERROR, notBoughtListener, false, false);
            break;
         case 2:
        	 // Type 2 trace: the resource text goes through getStringFormated with {ITEM} and the
        	 // item's name from billingInfo, then the result goes through again with {PRICE} and
        	 // getPrice(). message is a field, so each run overwrites it.
        	 message = GLOFTHelper.getStringFormated(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP, "{ITEM}", this.helper.billingInfo.getItemValue(this.itemId, "name"));
        	 message = GLOFTHelper.getStringFormated(message, "{PRICE}", this.helper.billingInfo.getPrice());
        	 dialog = GLOFTHelper.createConfirmationDialog(this.helper, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE, message, notBoughtListener, false);
            break;
         case 3:
         // Types 3, 8, 13, 14 and 15 and any unlisted value leave dialog null, so nothing is
         // shown.
         case 8:
         case 13:
         case 14:
         case 15:
         default:
            break;
         case 4:
            dialog = GLOFTHelper.createAlertDialog(this.helper, R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE, R.string.IAB_PURCHASE_ITEM_SUCCESS, successListener, false, false);
            break;
         case 5:
            dialog = GLOFTHelper.createFailureDialog(this.helper, R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE, R.string.IAB_PURCHASE_ITEM_FAILURE, failureListener);
            break;
         case 6:
            dialog = GLOFTHelper.createSuccessPendingDialog(this.helper, R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING_TITLE, R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING, pendingListener);
            break;
         case 7:
        	 message = GLOFTHelper.getStringFormated(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", this.helper.billingInfo.getItemValue(this.itemId, "name"));
        	 message = GLOFTHelper.getStringFormated(message, "{PRICE}", this.helper.billingInfo.getPrice());
        	 dialog = GLOFTHelper.createConfirmationDialog(this.helper, R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_TITLE, message, notBoughtListener, false);
            break;
         case 9:
            // Only the purchase-pending factory also receives the item id.
            dialog = GLOFTHelper.createPurchasePendingDialog(this.helper, R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING_TITLE, R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING, purchasePendingListener, this.itemId);
            break;
         case 10:
            // In the terms text, the <currency> token is formatted with an empty string, then
            // <price> is formatted with the price from billingInfo.
            String terms = GLOFTHelper.getStringFormated(this.helper.billingInfo.getTermsText(), "<currency>", "");
            String termsWithPrice = GLOFTHelper.getStringFormated(terms, "<price>", this.helper.billingInfo.getPrice());
            dialog = GLOFTHelper.createTermsDialog(this.helper, R.string.IAB_SKB_TCS, termsWithPrice);
            break;
         case 11:
            dialog = GLOFTHelper.createCustomDialog(this.helper);
            break;
         }

         // Skips the null left by types with no case. Any exception while building or showing is
         // caught below, and then no dialog appears.
         if (dialog != null) {
            dialog.show();
         }
      } catch (Exception e) {
         ;
      }

   }
}
