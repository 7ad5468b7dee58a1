package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * This class is a HostnameVerifier implementation in which
 * every Hostname is verified to match the server.
 *
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {

    /** The http. */
    private HTTP   http;

    /**
     * Instantiates a new accept all hostname verifier.
     *
     * @param parent the http
     */
    AcceptAllHostnameVerifier( HTTP parent )
    {
        this.http = parent;
    }

    /**
     * Verify.
     *
     * @param s the s
     * @param ss the ss
     *
     * @return true, if successful
     */
    @Override
    public final boolean verify(String s, SSLSession ss) {
        return true;
    } // verify
} // AcceptAllHostnameVerifier
