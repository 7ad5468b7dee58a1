package standin;

/**
 * Test side of the GLiveIAP native stand-in (stubs/native/GLiveIAP.c): what the portal asked for,
 * and the purchase result, which stays a failure unless a test sets it.
 */
public final class GLiveIAP {
    static {
        System.loadLibrary("GLiveIAP");
    }

    /** The item list type of the last getItemList call. */
    public static native String lastItemList();

    /** The code that buyItem hands to showBuyResult (0 paid, else failed; 1 unless set). */
    public static native void setBuyResult(int result);
}
