package standin;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the GLive portal's scripts (https://portal.example/scripts/...), the servers that
 * GLLiveActivity, SettingsLoader, WelcomePopupRunnable and TrophyNotifyTask call. A request with
 * enc=1 carries its query in "data", read with Encrypter's rule. Answers are text lines
 * ("Header:", "Icon:", "Message:") or "0" for a refused request; the two popup images are plain
 * solid PNGs.
 */
public final class PortalScripts implements HttpHandler {
    static final String IMAGES = "https://portal.example/scripts/images/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/plain";
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("1".equals(query.get("enc")))
                query = query(Encrypter.decrypt(query.get("data")));
            if (path.endsWith("/images/header.png")) {
                body = png(new Color(0x20, 0x30, 0x60), 326, 56);
                type = "image/png";
            } else if (path.endsWith("/images/icon.png")) {
                body = png(new Color(0xe0, 0xb0, 0x20), 50, 50);
                type = "image/png";
            } else if (path.endsWith("/settings.php")) {
                body = answer(has(query, "udid", "lg"), "Header: " + IMAGES + "header.png\nIcon: " + IMAGES + "icon.png\n");
            } else if (path.endsWith("/ckecklogin.php")) {
                body = answer(has(query, "identifier", "username", "password"), "Message: Welcome back, " + query.get("username") + "!\n");
            } else if (path.endsWith("/unlock.php")) {
                boolean known = has(query, "identifier", "username", "password") && query.getOrDefault("trophy", "").matches("[0-9]+") && query.getOrDefault("GGI", "").matches("[0-9]+");
                body = answer(known, "Header: " + IMAGES + "header.png\nIcon: " + IMAGES + "icon.png\nMessage: " + query.get("username") + " unlocked trophy " + query.get("trophy") + "\n");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            body = answer(false, null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    static boolean has(Map<String, String> query, String... names) {
        for (String name : names)
            if (query.getOrDefault(name, "").isEmpty())
                return false;
        return true;
    }

    static byte[] answer(boolean ok, String lines) {
        return (ok ? lines : "0").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
