package com.garsafen.mobile.api;

import static org.junit.Assert.*;

import org.junit.Test;

public class PaymentSessionTest {

    @Test
    public void factorySessionsAreIndependentAndResetForReuse() {
        PaymentSession a = PricingFactory.newPricingInstance();
        PaymentSession b = PricingFactory.newPricingInstance();
        a.setResultCode("202");
        a.setMerchantId("m1");
        a.getParams().add("p");
        assertEquals(202, a.getResultCode());
        assertEquals(Result.TransactionFailed.getMessage(), a.getResultMessage());
        assertEquals(0, b.getResultCode());
        assertNull(b.getMerchantId());
        assertTrue(b.getParams().isEmpty());

        a.reset();
        assertEquals(0, a.getResultCode());
        assertNull(a.getMerchantId());
        assertTrue(a.getParams().isEmpty());
    }

    @Test
    public void errorStartsAtCode200() {
        assertTrue(Result.isError(200));
        assertFalse(Result.isError(100));
        assertFalse(Result.isError(0));
        assertFalse(Result.isError(Result.Cancelled));
        assertTrue(Result.isError(Result.InvalidResponseSignature));
    }
}
