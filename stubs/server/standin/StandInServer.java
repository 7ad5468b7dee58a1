/*
 * Stand-in for the outside servers the app talks to (the game's servers: update check, Wi-Fi mode,
 * billing; later parts add theirs). One HTTP server on 127.0.0.1:80 and one HTTPS server on
 * 127.0.0.1:443, keyed with the keystore the build makes (the test JVM's trust store);
 * stubs/server/hosts points the server names at 127.0.0.1. Each answer is computed from its request.
 */
package standin;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final Map<String, HttpHandler> HANDLERS = new LinkedHashMap<>();

    // Each part registers its endpoints here, one line each.
    static {
        XPlayerServer.register();
        SmsServer.register();
        PushServer.register();
        DataServer.register();
        LicenseServer.register();
        TrackingServer.register();
    }

    private StandInServer() {
    }

    public static void handle(String path, HttpHandler handler) {
        HANDLERS.put(path, handler);
    }

    /**
     * Starts both servers once per JVM. Tests may load this class in several class loaders, so the
     * "started" mark and the knobs are system properties.
     */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null)
            return;
        try {
            HttpServer http = HttpServer.create();
            HttpsServer https = HttpsServer.create();
            // another test JVM on this machine may hold the ports for a while: wait for them
            for (int tries = 0; ; tries++) {
                try {
                    http.bind(new InetSocketAddress("127.0.0.1", 80), 0);
                    https.bind(new InetSocketAddress("127.0.0.1", 443), 0);
                    break;
                } catch (java.net.BindException e) {
                    if (tries == 600)
                        throw e;
                    http.stop(0);
                    http = HttpServer.create();
                    Thread.sleep(1000);
                }
            }
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (Map.Entry<String, HttpHandler> e : HANDLERS.entrySet()) {
                http.createContext(e.getKey(), e.getValue());
                https.createContext(e.getKey(), e.getValue());
            }
            http.start();
            https.start();
            System.setProperty("standin.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS engine sets itself up once, with the first EC provider; under Robolectric
        // that may be Conscrypt, which it cannot use. So it sets up here, without Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null)
            Security.removeProvider("Conscrypt");
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
        return context;
    }

    /** Sets a knob (null clears it); the endpoint files name their knobs. */
    public static void set(String knob, String value) {
        if (value == null)
            System.clearProperty("standin." + knob);
        else
            System.setProperty("standin." + knob, value);
    }

    public static String get(String knob) {
        return System.getProperty("standin." + knob);
    }

    /**
     * The request's parameters: query and form body. An enc=1 request carries them in "data",
     * written with the app's Encrypter rule.
     */
    public static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        parse(body.toString("UTF-8"), params);
        if ("1".equals(params.get("enc")) && params.containsKey("data"))
            parse(Encrypter.decrypt(params.get("data")), params);
        return params;
    }

    private static void parse(String query, Map<String, String> params) throws Exception {
        if (query == null || query.isEmpty())
            return;
        for (String field : query.split("&")) {
            int sep = field.indexOf('=');
            if (sep < 0)
                params.put(URLDecoder.decode(field, "UTF-8"), "");
            else
                params.put(URLDecoder.decode(field.substring(0, sep), "UTF-8"),
                        URLDecoder.decode(field.substring(sep + 1), "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
