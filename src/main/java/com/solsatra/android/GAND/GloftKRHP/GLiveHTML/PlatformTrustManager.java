/*
 * Stateless X509 trust manager that fetches a fresh platform default on every call, so each check
 * uses the system trust store as it stands at that moment. A failed lookup shows up as a
 * CertificateException from the check methods, or as an empty issuer list.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates all checks to the platform's default trust manager
final class PlatformTrustManager implements X509TrustManager {
   /**
    * A TrustManagerFactory initialised with a null KeyStore uses the system default trust store;
    * the first X509 manager it returns is the one used.
    */
   private static X509TrustManager defaultTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore)null);
         for(TrustManager manager : factory.getTrustManagers()) {
            if(manager instanceof X509TrustManager) {
               return (X509TrustManager)manager;
            }
         }
      } catch (GeneralSecurityException e) {
         throw new CertificateException(e);
      }

      // Reached only when the factory returned no X509 manager at all.
      throw new CertificateException("No default X509TrustManager");
   }

   @Override
   public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      defaultTrustManager().checkClientTrusted(certificates, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      defaultTrustManager().checkServerTrusted(certificates, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers() {
      try {
         return defaultTrustManager().getAcceptedIssuers();
      } catch (CertificateException e) {
         // getAcceptedIssuers cannot throw a checked exception, so a failed lookup is reported as
         // no issuers.
         return new X509Certificate[0];
      }
   }
}
