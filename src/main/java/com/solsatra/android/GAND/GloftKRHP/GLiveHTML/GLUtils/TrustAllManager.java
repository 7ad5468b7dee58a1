package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This class is a X509TrustManager implementation in which every
 * certificate is trusted.
 *
 */
final class TrustAllManager  implements X509TrustManager {

    /** The http. */
    private HTTP   http;

    /**
     * Instantiates a new trust all manager.
     *
     * @param parent the http
     */
    TrustAllManager( HTTP parent )
    {
        this.http = parent;
    }

    /**
     * Check client trusted.
     *
     * @param chain the chain
     * @param authType the auth type
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType){}

    /**
     * Check server trusted.
     *
     * @param chain the chain
     * @param authType the auth type
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType){}
                    
    /**
     * Gets the accepted issuers.
     *
     * @return the accepted issuers
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers(){
        return null;
    }
}
