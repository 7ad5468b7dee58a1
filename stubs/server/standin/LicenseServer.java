package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the game's licence server (DRM.Gloft.GloftDRM's LICENSE_URL; not part of this
 * project). It grants no licence: every request is refused with 403 "REFUSED".
 */
public final class LicenseServer implements HttpHandler
{
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		byte[] answer = "REFUSED".getBytes("UTF-8");
		exchange.sendResponseHeaders(403, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
