/*
 * Apache HTTP socket factory whose plain and layered sockets both come from a held SSLContext
 * rather than from the superclass. The private constructor builds a TLS context whose only trust
 * manager is a SocketFactoryTrustManager. The public constructor adopts a context supplied by the
 * caller.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

// Creates its sockets from the wrapped SSL context
final class ContextSocketFactory extends SSLSocketFactory {
   private SSLContext sslContext;

   /**
    * Builds its own TLS context; passing null key managers and a null random source leaves those
    * choices to the installed provider defaults.
    */
   private ContextSocketFactory(KeyStore store) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
      super(store);
      this.sslContext = SSLContext.getInstance("TLS");
      TrustManager trustManager = new SocketFactoryTrustManager(this);
      this.sslContext.init(null, new TrustManager[]{trustManager}, null);
   }

   public ContextSocketFactory(SSLContext context) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
      super((KeyStore)null);
      this.sslContext = SSLContext.getInstance("TLS");
      // The caller's context replaces the one created on the line above, so sockets come from the
      // caller's context.
      this.sslContext = context;
   }

   @Override
   public final Socket createSocket() throws IOException {
      return this.sslContext.getSocketFactory().createSocket();
   }

   @Override
   public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
   }
}
