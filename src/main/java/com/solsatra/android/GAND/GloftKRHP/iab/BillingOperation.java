package com.solsatra.android.GAND.GloftKRHP.iab;

/**
 * One operation the game requested. OperationDispatchTask compares its value with the start,
 * retry and close tags; the handler and the tag are the operation itself.
 */
final class BillingOperation
{
    /**
     * Both point at this object, so handler and tag calls land on the operation itself.
     */
    final BillingOperation handler = this;
    final BillingOperation tag = this;
    /**
     * Values 0 to 2 come from the Integer cache, so these are the same objects as any other boxing
     * of 0, 1 or 2.
     */
    final Integer startTag = 0;
    final Integer retryTag = 1;
    final Integer closeTag = 2;
    private Integer operation;

    BillingOperation(int operation)
    {
        this.operation = operation;
    }

    final Integer getValue()
    {
        return operation;
    }

    final void startRequest(Object data)
    {
        // Set before the purchase starts, because getPrice and the dialogs read
        // InAppBilling.itemId.
        InAppBilling.itemId = (String) data;
        GLOFTHelper.GetInstance().purchaseItem(InAppBilling.itemId);
    }

    final void retryRequest(Object data)
    {
        GLOFTHelper.GetInstance().retryPurchase((String) data);
    }

    final void close()
    {
        InAppBilling.clear();
    }
}
