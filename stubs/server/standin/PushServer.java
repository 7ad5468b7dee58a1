/*
 * Stand-in for the push server on push.example that PushNotification.C2DMAndroidUtils calls: its
 * account service hands out access tokens (any non-empty user and password), and with a token a
 * push is sent (its id comes back) and deleted again by its id. Tokens and pushes live as long as
 * the test JVM.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PushServer {

    // access token -> user; push id -> the user who sent it
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> PUSHES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private PushServer() {
    }

    static void register() {
        StandInServer.handle("/push/token", PushServer::token);
        StandInServer.handle("/push/send", PushServer::send);
        StandInServer.handle("/push/delete", PushServer::delete);
    }

    private static void token(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String user = params.getOrDefault("username", "");
            if (user.isEmpty() || params.getOrDefault("password", "").isEmpty()) {
                StandInServer.reply(exchange, 401, "refused");
                return;
            }
            String token = params.getOrDefault("scope", "") + "-" + UUID.randomUUID();
            TOKENS.put(token, user);
            StandInServer.reply(exchange, 200, token);
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }

    private static void send(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String sender = TOKENS.get(params.getOrDefault("access_token", ""));
            if (sender == null)
                StandInServer.reply(exchange, 401, "");
            else if (params.getOrDefault("to", "").isEmpty() || params.getOrDefault("body", "").isEmpty())
                StandInServer.reply(exchange, 400, "");
            else {
                String id = "" + NEXT_ID.getAndIncrement();
                PUSHES.put(id, sender);
                StandInServer.reply(exchange, 200, id);
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }

    /** Only the sender deletes a push. */
    private static void delete(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String sender = TOKENS.get(params.getOrDefault("access_token", ""));
            if (sender == null)
                StandInServer.reply(exchange, 401, "");
            else if (!PUSHES.remove(params.getOrDefault("id", ""), sender))
                StandInServer.reply(exchange, 404, "");
            else
                StandInServer.reply(exchange, 200, "");
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }
}
