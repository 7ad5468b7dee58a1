/*
 * Builds and shows one billing dialog, chosen by an integer type, through GLOFTHelper factory
 * methods and string resources. For confirmation and terms dialogs, the item name and price come
 * from helper.billingInfo and are put into templates. Each run creates one listener of every kind,
 * bound to this runnable, though each type passes at most one of them. Types 3 and 8, and any
 * unknown type, show nothing. Any exception while building or showing the dialog is swallowed.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Dialog;

import com.solsatra.android.GAND.GloftKRHP.R;

final class DialogRunnable
  implements Runnable
{
  private String message;
  private GLOFTHelper helper;
  final String itemId;
  private int dialogType;
  
  DialogRunnable(GLOFTHelper gloft, String s, int i) {
	  this.helper = gloft;
	  this.itemId = s;
	  this.dialogType = i;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // Stays null for types that build nothing, and the check before show relies on that.
      Dialog dialog = null;
      ConfirmDialogListener confirmListener = new ConfirmDialogListener(this);
      FailureDialogListener failureListener = new FailureDialogListener(this);
      SuccessDialogListener successListener = new SuccessDialogListener(this);
      PendingDialogListener pendingListener = new PendingDialogListener(this);
      TermsDialogListener termsListener = new TermsDialogListener(this);
      switch (this.dialogType)
      {
      case 3: 
      case 8: 
      default: 
      	break;
      case 1:
    	  dialog = this.helper.createAlertDialog(R.string.IAB_NETWORK_ERROR_TITLE, R.string.IAB_NETWORK_ERROR, confirmListener, false, false);
       break;
      case 2: 
    	  // First fills {ITEM} with the item's name value, then fills {PRICE} in that result with
    	  // the price from billingInfo.
    	  this.message = GLOFTHelper.getStringFormated(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP, "{ITEM}", this.helper.billingInfo.getItemValue(this.itemId, "name"));
    	  this.message = GLOFTHelper.getStringFormated(this.message, "{PRICE}", this.helper.billingInfo.getPrice());
    	  dialog = this.helper.createConfirmationDialog(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_HTTP_WAP_TITLE, this.message, confirmListener, false);
        break;
      case 6: 
    	  // Uses termsListener, not a success listener, so a click from this dialog goes to the
    	  // terms handling.
    	  dialog = this.helper.createSuccessPendingDialog(R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING_TITLE, R.string.IAB_PURCHASE_ITEM_SUCCESS_PENDING, termsListener);
        break;
      case 4: 
    	  dialog = this.helper.createAlertDialog(R.string.IAB_PURCHASE_ITEM_SUCCESS_TITLE, R.string.IAB_PURCHASE_ITEM_SUCCESS, successListener, false, false);
        break;
      case 5: 
    	  dialog = this.helper.createFailureDialog(R.string.IAB_PURCHASE_ITEM_FAILURE_TITLE, R.string.IAB_PURCHASE_ITEM_FAILURE, failureListener);
        break;
      case 7: 
    	  // Same two-step fill as type 2, but with the CC template and title.
    	  this.message = GLOFTHelper.getStringFormated(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", this.helper.billingInfo.getItemValue(this.itemId, "name"));
    	  this.message = GLOFTHelper.getStringFormated(this.message, "{PRICE}", this.helper.billingInfo.getPrice());
    	  dialog = this.helper.createConfirmationDialog(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_TITLE, this.message, confirmListener, false);
        break;
      case 9: 
    	  dialog = this.helper.createPurchasePendingDialog(R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING_TITLE, R.string.IAB_PURCHASE_ITEM_PURCHASE_PENDING, pendingListener, this.itemId);
        break;
      case 10: 
    	  // In the terms text, <currency> is replaced by an empty string and then <price> by the
    	  // price; the terms dialog gets no listener.
    	  String str = GLOFTHelper.getStringFormated(this.helper.billingInfo.getTermsText(), "<currency>", "");
    	  str = GLOFTHelper.getStringFormated(str, "<price>", this.helper.billingInfo.getPrice());
    	  dialog = this.helper.createTermsDialog(R.string.IAB_SKB_TCS, str);
        break;
      case 11: 
    	  // The custom dialog takes no arguments and depends only on the helper's own state.
    	  dialog = this.helper.createCustomDialog();
      }
      if (dialog != null) {
        dialog.show();
      }
      return;
    }
    catch (Exception ex) {}
  }
}
