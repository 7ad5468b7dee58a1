/*
 * Handles a choice in the payment-option dialog. It reads the label at helper.selectedIndex, not
 * the clicked position, and starts the matching credit card, BOKU or add-new-card purchase.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.content.DialogInterface;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;
import com.solsatra.android.GAND.GloftKRHP.R;

final class PaymentOptionClickListener
  implements DialogInterface.OnClickListener
{
  private GLOFTHelper helper;
  private CharSequence[] options;

  PaymentOptionClickListener(GLOFTHelper helper, CharSequence[] options)
  {
    this.helper = helper;
    this.options = options;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Card path: the label contains the credit card or account text, MASTERCARD or VISA. The
    // purchase starts only if the credit card billing method is accepted.
    if ((this.options[this.helper.selectedIndex].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD)) >= 0) || (this.options[this.helper.selectedIndex].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT)) >= 0) || (this.options[this.helper.selectedIndex].toString().indexOf("MASTERCARD") >= 0) || (this.options[this.helper.selectedIndex].toString().indexOf("VISA") >= 0))
      if (this.helper.serverInfo.setBillingMethod(this.helper.creditCardBillingType))
      {
        this.helper.startCreditCardPurchase();
      }
    // The three tests are separate ifs, so a label that meets more than one of them runs each
    // matching branch.
    if ((this.options[this.helper.selectedIndex].equals(this.helper.bokuLabel)) && (this.helper.serverInfo.setBillingMethod(this.helper.bokuBillingType)))
      GLOFTHelper.ProcessTransactionBOKU(GLOFTHelper.GetItemId());
    if (this.options[this.helper.selectedIndex].equals(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD)))
    {
      // Adding a new card starts the card purchase without setting a billing method first.
      SUtils.getLManager();
      LManager.AddNewCreditCard();
      this.helper.startCreditCardPurchase();
    }
  }
}
