package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's tracking server (installer.utils.Tracking; not part of this project).
 * It keeps the query of every report in events and answers "OK" and the number of reports.
 */
public final class TrackingServer implements HttpHandler
{
	public static final List<String> events = new ArrayList<String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		int count;
		synchronized (events)
		{
			events.add(exchange.getRequestURI().getQuery());
			count = events.size();
		}
		byte[] answer = ("OK " + count).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
