/*
 * Stand-in for the premium-SMS billing server that XPlayer calls on secure.example (sms.php): it issues
 * a code for a purchase id and tells whether the SMS carrying it was paid. No SMS reaches it, so a
 * matching code stays "PENDING" (a wrong one is refused) unless a test sets the knob "paid" = "true".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.Random;

final class SmsServer {

    private SmsServer() {
    }

    static void register() {
        StandInServer.handle("/partners/android/sms.php", SmsServer::sms);
    }

    private static void sms(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String knob = "smscode." + params.getOrDefault("id", "");
            String op = params.getOrDefault("op", "");
            if (op.equals("code")) {
                String code = String.valueOf(100000 + new Random().nextInt(900000));
                StandInServer.set(knob, code);
                StandInServer.reply(exchange, 200, "error=0&message=0&result=" + code);
            } else if (op.equals("verify") && params.getOrDefault("code", "").equals(StandInServer.get(knob))) {
                boolean paid = "true".equals(StandInServer.get("paid"));
                StandInServer.reply(exchange, 200, "error=0&message=0&result=" + (paid ? "OK" : "PENDING"));
            } else if (op.equals("verify")) {
                StandInServer.reply(exchange, 200, "error=1&message=0&result=");
            } else {
                StandInServer.reply(exchange, 400, "");
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }
}
