/*
 * Stand-in for the GLive portal's scripts on portal.example that GLLiveActivity's SettingsLoader,
 * WelcomePopupRunnable and TrophyNotifyTask call: settings.php names the portal's popup images,
 * ckecklogin.php welcomes a signed-in user, unlock.php (enc=1) answers a trophy unlock with
 * "Header:", "Icon:" and "Message:" lines. A refused request gets "0". The two images are plain
 * solid PNGs. The portal page itself (/glive3d/) is not served: WebView loads nothing in tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

final class PortalServer {

    private static final String IMAGES = "https://portal.example/scripts/images/";

    private PortalServer() {
    }

    static void register() {
        StandInServer.handle("/scripts/", PortalServer::scripts);
    }

    private static void scripts(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/scripts/images/header.png") || path.equals("/scripts/images/icon.png")) {
            // header: dark blue banner; icon: gold square
            boolean header = path.endsWith("header.png");
            BufferedImage image = new BufferedImage(header ? 326 : 50, header ? 56 : 50, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    image.setRGB(x, y, header ? 0x203060 : 0xe0b020);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
            return;
        }
        String images = "Header: " + IMAGES + "header.png\nIcon: " + IMAGES + "icon.png\n";
        try {
            Map<String, String> params = StandInServer.params(exchange);
            String user = params.getOrDefault("username", "");
            boolean signedIn = has(params, "identifier") && !user.isEmpty() && has(params, "password");
            if (path.equals("/scripts/settings.php"))
                StandInServer.reply(exchange, 200, has(params, "udid") && has(params, "lg") ? images : "0");
            else if (path.equals("/scripts/ckecklogin.php"))
                StandInServer.reply(exchange, 200, signedIn ? "Message: Welcome back, " + user + "!\n" : "0");
            else if (path.equals("/scripts/unlock.php"))
                StandInServer.reply(exchange, 200, signedIn && params.getOrDefault("trophy", "").matches("[0-9]+")
                        && params.getOrDefault("GGI", "").matches("[0-9]+")
                        ? images + "Message: " + user + " unlocked trophy " + params.get("trophy") + "\n" : "0");
            else
                StandInServer.reply(exchange, 404, "");
        } catch (Exception e) {
            StandInServer.reply(exchange, 200, "0");
        }
    }

    private static boolean has(Map<String, String> params, String name) {
        return !params.getOrDefault(name, "").isEmpty();
    }
}
