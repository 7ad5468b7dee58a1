/*
 * Stand-in for the game's tracking server (installer.utils.Tracking reports to tracking.example;
 * not part of this project). It takes every report and answers "OK" and the event reported.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

final class TrackingServer {

    private TrackingServer() {
    }

    static void register() {
        StandInServer.handle("/KRHP/track", TrackingServer::track);
    }

    private static void track(HttpExchange exchange) throws java.io.IOException {
        try {
            StandInServer.reply(exchange, 200, "OK " + StandInServer.params(exchange).getOrDefault("event", ""));
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "");
        }
    }
}
