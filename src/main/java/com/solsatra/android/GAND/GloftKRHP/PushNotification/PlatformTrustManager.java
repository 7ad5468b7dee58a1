/*
 * Server certificate checks are passed to the platform's default X509 trust manager. It comes from
 * a TrustManagerFactory initialised with a null KeyStore, which means the system default trust
 * store. A new factory is built on every check.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustManager checking server certificates against the platform's default trust store
 */
final class PlatformTrustManager implements X509TrustManager {
    
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Factory errors are wrapped in a CertificateException, so a caller sees a failed
            // certificate check rather than another exception type. If no X509TrustManager is
            // among the managers, the check fails as well.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }
}
