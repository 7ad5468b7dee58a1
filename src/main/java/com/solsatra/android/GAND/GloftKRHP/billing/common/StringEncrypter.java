/*
 * Decrypts string resources for the billing code and encrypts or decrypts strings with an AES key
 * derived from a seed. getString lazily creates one shared instance seeded from a resource, then
 * decodes the requested resource, first as plain Base64 and otherwise through that instance's
 * cipher. Instances count their encrypt and decrypt calls, keep each plaintext in a history slot,
 * and currentKeyHint turns the count and a digit table into a short code.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

import android.content.Context;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftKRHP.R;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class StringEncrypter {

    private static StringEncrypter instance;

    private String seedCode;
    private String seed;
    private int counter;
    private int[] digits;
    private String[] history;

    private final String algorithm = "AES";
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private SecretKeySpec secretKey;

    public StringEncrypter(String seedCode) {
        digits = new int[10];
        history = new String[10];
        seed = seedCode;
        // Without a key string every slot of the digit table holds -1.
        digits[0] = -1;
        digits[1] = -1;
        digits[2] = -1;
        digits[3] = -1;
        digits[4] = -1;
        digits[5] = -1;
        try {
            // A failure here is swallowed and leaves a cipher null, after which encrypt returns ""
            // and decrypt returns null.
            secretKey = new SecretKeySpec(getRawKey(seed.getBytes()), algorithm);
            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception e) {
        }
        digits[6] = -1;
        digits[7] = -1;
        digits[8] = -1;
        digits[9] = -1;
    }

    public StringEncrypter(String seedCode, String seedCodeKey) {
        digits = new int[10];
        history = new String[10];
        seed = seedCode;
        this.seedCode = seedCodeKey;
        // The key string needs at least eight characters, each a decimal digit, or parseInt
        // throws; with "12345678" slots 0 to 5 get 3, 4, 5, 6, 7 and 8.
        digits[0] = Integer.parseInt(new String("" + seedCodeKey.charAt(2)));
        digits[1] = Integer.parseInt(new String("" + seedCodeKey.charAt(3)));
        digits[2] = Integer.parseInt(new String("" + seedCodeKey.charAt(4)));
        digits[3] = Integer.parseInt(new String("" + seedCodeKey.charAt(5)));
        digits[4] = Integer.parseInt(new String("" + seedCodeKey.charAt(6)));
        digits[5] = Integer.parseInt(new String("" + seedCodeKey.charAt(7)));
        try {
            secretKey = new SecretKeySpec(getRawKey(seed.getBytes()), algorithm);
            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception e) {
        }
        // Continuing that example, slots 6 and 7 get 1 and 2, slot 8 joins characters 2 and 5 into
        // 36, and slot 9 joins characters 3 and 7 into 48.
        digits[6] = Integer.parseInt(new String("" + seedCodeKey.charAt(0)));
        digits[7] = Integer.parseInt(new String("" + seedCodeKey.charAt(1)));
        digits[8] = Integer.parseInt(new String("" + seedCodeKey.charAt(2)) + new String("" + seedCodeKey.charAt(5)));
        digits[9] = Integer.parseInt(new String("" + seedCodeKey.charAt(3)) + new String("" + seedCodeKey.charAt(7)));
    }

    static String decryptBase64(int id) {
        final Context context = SUtils.getContext();
        String decodeBase64 = context.getString(id);
        try {
            // Text that is not valid Base64 falls back to decrypting the raw resource bytes with
            // the shared instance, which getString creates first; any failure returns an empty
            // string.
            return new String(Base64.decode(decodeBase64.getBytes()));
        } catch (Exception e1) {
            try {
                return new String(instance.decryptCipher.doFinal(context.getString(id).getBytes()));
            } catch (Exception e2) {
                return "";
            }
        }
    }

    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);
        kgen.init(128, sr);
        return kgen.generateKey().getEncoded();
    }

    public static String getString(int id) {
        final Context context = SUtils.getContext();
        if (instance == null) {
            instance = new StringEncrypter(context.getString(R.string.IAB_A));
        }
        return decryptBase64(id);
    }

    public final String currentKeyHint() {
        // Only slots 0 to 5 are read, so a single-argument instance gives a hint starting with
        // "-1". With counter 7, pos is 1, then 2, then 3; if digits[1] is 4 the hint is "423".
        int pos = counter % 6;
        String s = new String("" + digits[pos]);
        pos = (pos + 1) % 10;
        s = s + pos;
        pos = (pos + 1) % 8;
        return new String(s + pos);
    }

    public final String encrypt(String str) {
        try {
            // The count rises before the cipher runs, so a failed call still moves the hint; the
            // plaintext is stored at index counter - 1.
            this.counter++;
            byte[] bytes = str.getBytes();
            byte[] encrypted = encryptCipher.doFinal(bytes);
            String ret = Base64.encode(encrypted);
            history[counter - 1] = new String(str);
            return ret;
        } catch (Exception e) {
        }
        return "";
    }

    public final String decrypt(String str) {
        String res = null;
        try {
            this.counter++;
            byte[] decoded = Base64.decode(str);
            byte[] decrypted = decryptCipher.doFinal(decoded);
            res = new String(decrypted);
            history[counter - 1] = new String(res);
        } catch (Exception e) {
            return null;
        }
        return res;
    }

}
