/*
 * Trust manager installed by ContextSocketFactory's private constructor. Apart from its reference
 * to that factory it holds no state, and it looks up the platform default X509 manager afresh for
 * every check. A failed lookup shows up as a CertificateException from the check methods, or as an
 * empty list of accepted issuers.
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
final class SocketFactoryTrustManager implements X509TrustManager {
   private ContextSocketFactory socketFactory;

   SocketFactoryTrustManager(ContextSocketFactory socketFactory) {
      this.socketFactory = socketFactory;
   }

   /**
    * Initialising the factory with a null KeyStore selects the system default trust store, and the
    * first X509 manager it yields is used.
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

      // Reached only when no X509 manager was returned.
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
         // This method cannot throw a checked exception, so a failed lookup yields no issuers.
         return new X509Certificate[0];
      }
   }
}
