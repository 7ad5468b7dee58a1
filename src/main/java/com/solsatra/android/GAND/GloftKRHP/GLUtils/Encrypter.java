package com.solsatra.android.GAND.GloftKRHP.GLUtils;

/**
 * Reversible string scrambling for stored credentials and the enc=1 request parameters: the UTF-8
 * bytes are XORed with a rolling key and written as lower-case hex, so the result can go into a
 * URL as it is. The servers read enc=1 requests with decrypt.
 */
public final class Encrypter {

    private static final byte[] KEY = { 0x07, 0x73, 0x78, 0x6E, 0x4d, 0x74, 0x54, 0x56 };
    private static final String HEX = "0123456789abcdef";

    public static String crypt(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            StringBuilder out = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // The & 0xff keeps b in 0..255; a negative byte would make b >> 4 negative and
                // charAt would throw. Each byte gives two characters, so 0x0a becomes "0a".
                int b = (bytes[i] ^ KEY[i % KEY.length]) & 0xff;
                out.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
            return out.toString();
        } catch (Exception e) {
            // A null text also ends here, as "".
            return "";
        }
    }

    /** Reverses crypt; throws on text that crypt did not make. */
    public static String decrypt(String text) throws Exception {
        // Only even-length, lower-case hex from crypt decodes. Upper-case digits are rejected.
        if (text.length() % 2 != 0)
            throw new IllegalArgumentException("odd length");
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = HEX.indexOf(text.charAt(2 * i));
            int lo = HEX.indexOf(text.charAt(2 * i + 1));
            if (hi < 0 || lo < 0)
                throw new IllegalArgumentException("not hex");
            // The key index follows the byte index, so decoding must start at the first byte crypt
            // wrote.
            bytes[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
        }
        return new String(bytes, "UTF-8");
    }
}
