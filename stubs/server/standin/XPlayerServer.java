/*
 * Stand-in for the game's servers that XPlayer calls on secure.example: the update check, the Wi-Fi
 * mode and the billing server (steps, e-mail check, carrier-billing status). Billing never answers
 * "paid" unless a test sets it. Knobs (StandInServer.set): "liveVersion" = a newer live release
 * (unset: none); "paid" = "true" lets billing steps and the carrier-billing status succeed;
 * "account.<e-mail>" = the e-mail check's answer for that address (1 exists, 2 in use; unset: free).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

final class XPlayerServer {

    private XPlayerServer() {
    }

    static void register() {
        StandInServer.handle("/partners/android/update_check.php", XPlayerServer::updateCheck);
        StandInServer.handle("/partners/android/wifi_mode.php", XPlayerServer::wifiMode);
        StandInServer.handle("/partners/android/billing.php", XPlayerServer::billing);
    }

    private static void updateCheck(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String live = StandInServer.get("liveVersion");
            if (!params.containsKey("key"))
                StandInServer.reply(exchange, 400, "Error: no key");
            else if (live == null)
                StandInServer.reply(exchange, 200, "Error: No live release");
            else
                StandInServer.reply(exchange, 200, "VERSION_AVAILABLE: " + live + "\r\nDOWNLOAD_URL: "
                        + "https://secure.example/partners/android/download.php?version=" + live);
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }

    /** No operator: Wi-Fi only; Orange Israel has its own mode; any other network allows 3G. */
    private static void wifiMode(HttpExchange exchange) throws java.io.IOException {
        try {
            String operator = StandInServer.params(exchange).getOrDefault("operator", "").trim();
            if (operator.isEmpty())
                StandInServer.reply(exchange, 200, "WIFI_ONLY");
            else if (operator.equalsIgnoreCase("orange il"))
                StandInServer.reply(exchange, 200, "WIFI_3G_ORANGE_IL");
            else
                StandInServer.reply(exchange, 200, "WIFI_3G");
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }

    private static void billing(HttpExchange exchange) throws java.io.IOException {
        try {
            Map<String, String> params = StandInServer.params(exchange);
            boolean paid = "true".equals(StandInServer.get("paid"));
            String op = params.getOrDefault("op", "");
            int error;
            String result = "";
            if (op.equals("email")) {
                String code = StandInServer.get("account." + params.getOrDefault("email", "").toLowerCase());
                error = code == null ? 0 : Integer.parseInt(code);
            } else if (op.equals("step")) {
                error = paid ? 0 : refusal(params);
            } else if (op.equals("status")) {
                error = paid ? 0 : 14;
                result = paid ? "OK" : "PENDING";
            } else {
                StandInServer.reply(exchange, 400, "");
                return;
            }
            StandInServer.reply(exchange, 200, "error=" + error + "&message=0&result=" + result);
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }

    /** The code a refused step gets: the first bad field the step sent, else "declined". */
    private static int refusal(Map<String, String> params) {
        String email = params.get("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return 100004;
        String card = params.get("card");
        if (card != null && !luhn(card))
            return 100005;
        String expiry = params.get("expiry");
        if (expiry != null && !expiry.matches("(0[1-9]|1[0-2])[0-9]{2}"))
            return 100006;
        return 100001;
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1)
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
