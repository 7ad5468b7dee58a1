package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class is a X509TrustManager implementation that checks server
 * certificates with the platform's default trust manager.
 *
 */
final class PlatformServerTrustManager  implements X509TrustManager {

    /** The http. */
    private HTTP   http;

    /**
     * Instantiates a new platform server trust manager.
     *
     * @param parent the http
     */
    PlatformServerTrustManager( HTTP parent )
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
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // A fresh factory is built for every check; init with a null KeyStore loads the
            // platform's default trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager decides alone: its CertificateException reaches the
            // caller as is, and the return skips the error below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory set-up failures are wrapped so callers only ever see CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager; the chain is then refused.
        throw new CertificateException("No default X509TrustManager");
    }
                    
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
