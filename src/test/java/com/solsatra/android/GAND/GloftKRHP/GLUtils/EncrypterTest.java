/*
 * Round-trips a query holding accented letters and URL-reserved characters, and an empty string,
 * through Encrypter.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.URLEncoder;

import org.junit.Test;

public class EncrypterTest {

    @Test
    public void cryptIsReversibleAndUrlSafe() throws Exception {
        String query = "trophy=3&identifier=0&username=Zoé Ü&password=p@ss/+?#";
        String crypted = Encrypter.crypt(query);
        assertNotEquals(query, crypted);
        // URL encoding leaves a string unchanged only if nothing in it needs escaping, so the
        // ciphertext can go into a query as it is.
        assertEquals(crypted, URLEncoder.encode(crypted, "UTF-8"));
        assertEquals(query, Encrypter.decrypt(crypted));
        assertEquals("", Encrypter.decrypt(Encrypter.crypt("")));
    }
}
