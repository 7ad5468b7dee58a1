/*
 * Sets the server billing method to the dialog's credit card billing type, then starts the credit
 * card purchase, in that order.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class CardPurchaseTask implements Runnable
{
  private CustomizeDialog dialog;

  CardPurchaseTask(CustomizeDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    GLOFTHelper.getServerInfo().setBillingMethod(this.dialog.creditCardBillingType);
    GLOFTHelper.GetInstance().startCreditCardPurchase();
  }
}
