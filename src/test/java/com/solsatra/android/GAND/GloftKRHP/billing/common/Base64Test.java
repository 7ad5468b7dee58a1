/*
 * Round-trips a byte array through Base64, then expects decode to throw IllegalArgumentException
 * on text outside the Base64 alphabet.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class Base64Test {

    @Test
    public void decodeRejectsBadInput() {
        // 0xfe and 0xff are negative as Java bytes, so the round trip also checks sign handling.
        byte[] data = { 0, 1, 2, (byte) 0xfe, (byte) 0xff };
        assertArrayEquals(data, Base64.decode(Base64.encode(data)));
        try {
            // StringEncrypter falls back to AES when decode throws
            Base64.decode("not*base64!".getBytes());
            fail("bad input decoded");
        } catch (IllegalArgumentException expected) {
        }
    }
}
