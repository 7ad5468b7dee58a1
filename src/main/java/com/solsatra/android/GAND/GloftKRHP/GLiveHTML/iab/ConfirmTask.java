package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

/**
 * Runs the purchase the user confirmed, by the billing method already selected: the card and
 * account screens for the credit-card method, the operator's billing page for any other.
 */
final class ConfirmTask implements Runnable {
	private ConfirmClickListener owner;

	ConfirmTask(ConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Any method other than the credit-card one, the carrier method included, goes to the
		// operator's billing page.
		if (this.owner.helper.serverInfo.getBillingMethod().equals(this.owner.helper.creditCardBillingType))
			this.owner.helper.startCreditCardPurchase();
		else
			this.owner.helper.startWapPurchase();
	}
}
