/*
 * Sends one form-encoded POST on a fresh thread and reads the whole reply as UTF-8. send stores
 * the target and starts the thread, and callers then poll isDone or wait for the owner's callback.
 * When the request finishes, XPlayer.onAnswer runs first, then done is set, then the owning
 * XPlayer's onRequestDone runs, all on the request's thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to a game server, posted on its own thread. response holds the answer's body, or
 * null when the request failed.
 */
public class HTTP implements Runnable {

    public String response;

    private String url;
    private String params;
    private XPlayer player;
    /**
     * This is volatile because the request thread writes it while other threads poll isDone.
     */
    private volatile boolean done;

    protected HTTP() {
    }

    final void send(String url, String params, XPlayer player) {
        this.url = url;
        this.params = params;
        this.player = player;
        new Thread(this).start();
    }

    final boolean isDone() {
        return done;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Only a 200 fills response; any other status leaves it untouched.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                    body.write(buffer, 0, n);
                in.close();
                response = body.toString("UTF-8");
            }
        } catch (Exception e) {
            response = null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        XPlayer.onAnswer(this, player);
        // done is set after onAnswer, so a poller that sees isDone true also sees the parsed error
        // state.
        done = true;
        if (player != null)
            player.onRequestDone(this);
    }
}
