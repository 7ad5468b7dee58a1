/*
 * Handles a click by reading the option label at helper.selectedOptionIndex, not the which
 * argument, and starting whichever payment path that label matches.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.content.DialogInterface;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;
import com.solsatra.android.GAND.GloftKRHP.billing.common.LManager;

final class PaymentMethodClickListener implements DialogInterface.OnClickListener {
   private GLOFTHelper helper;
   private CharSequence[] options;

   PaymentMethodClickListener(GLOFTHelper helper, CharSequence[] options) {
      this.helper = helper;
      this.options = options;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // Uses case-sensitive substring tests. A label containing the credit-card or account string,
      // MASTERCARD or VISA starts the credit-card payment, but only if the helper's credit-card
      // billing type is available.
      if ((this.options[this.helper.selectedOptionIndex].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD)) >= 0 || this.options[this.helper.selectedOptionIndex].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT)) >= 0 || this.options[this.helper.selectedOptionIndex].toString().indexOf("MASTERCARD") >= 0 || this.options[this.helper.selectedOptionIndex].toString().indexOf("VISA") >= 0) && this.helper.billingInfo.isBillingTypeAvailable(this.helper.creditCardBillingType)) {
         this.helper.processCreditCardPayment();
      }

      // The three checks are separate ifs, not else-ifs, so every one that matches runs. This one
      // needs an exact match with bokuOptionLabel plus an available BOKU billing type.
      if (this.options[this.helper.selectedOptionIndex].equals(this.helper.bokuOptionLabel) && this.helper.billingInfo.isBillingTypeAvailable(this.helper.bokuBillingType)) {
         GLOFTHelper.ProcessTransactionBOKU(GLOFTHelper.GetItemId());
      }

      // Needs an exact match of the add-new-card label. It registers a new card with LManager,
      // then runs the credit-card payment; no billing-type test is made here.
      if (this.options[this.helper.selectedOptionIndex].equals(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD))) {
         LManager.AddNewCreditCard();
         this.helper.processCreditCardPayment();
      }

   }
}
