package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This class is a HostnameVerifier implementation that leaves the
 * check to the platform's default HostnameVerifier.
 *
 */
final class PlatformHostnameVerifier implements HostnameVerifier {

    /** The http. */
    private HTTP   http;

    /**
     * Instantiates a new platform hostname verifier.
     *
     * @param parent the http
     */
    PlatformHostnameVerifier( HTTP parent )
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
        // The default is fetched on every call, so one installed later still applies; its answer
        // is returned unchanged.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, ss);
    } // verify
} // PlatformHostnameVerifier
