/*
 * Checks where Result.isError starts: 200 and InvalidResponseSignature are errors, while 0, 100
 * and Cancelled are not.
 */
package com.garsafen.mobile.api;

import static org.junit.Assert.*;

import org.junit.Test;

public class PaymentSessionTest {

    @Test
    public void errorStartsAtCode200() {
        assertTrue(Result.isError(200));
        assertFalse(Result.isError(100));
        assertFalse(Result.isError(0));
        assertFalse(Result.isError(Result.Cancelled));
        assertTrue(Result.isError(Result.InvalidResponseSignature));
    }
}
