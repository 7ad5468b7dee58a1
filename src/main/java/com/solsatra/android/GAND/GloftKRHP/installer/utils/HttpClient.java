package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installer's connection to the data server: a plain GET, or a GET of a byte range, with the
 * headers of the last answer kept for reading. One request at a time; cancel() aborts it from any
 * thread.
 */
public final class HttpClient
{
	/**
	 * Shared by all instances and used for both connect and read: 10 s at first, 15 s after one
	 * increment.
	 */
	private static int connectionTimeout = 10000;
	private HttpURLConnection connection;
	private Map<String, String> headers = new HashMap<String, String>();

	public HttpClient()
	{
	}

	/** Lengthens the timeout of every later request by 5 s, after one timed out. */
	public static void incrementConnectionTimeout()
	{
		connectionTimeout += 5000;
	}

	/** GET; the body of the answer. Throws FileNotFoundException for a missing resource. */
	public InputStream getInputStream(String url) throws IOException
	{
		return open(url, null).getInputStream();
	}

	/**
	 * GET of the bytes [base + offset, base + offset + length) of url; null when the server does not
	 * answer with that range (206).
	 */
	public InputStream getRangeInputStream(String url, long offset, int base, long length) throws IOException
	{
		// Example: offset 100, base 4 and length 50 ask for bytes=104-153, with the end inclusive.
		long first = base + offset;
		HttpURLConnection c = open(url, "bytes=" + first + "-" + (first + length - 1));
		// A 200 means the range was ignored and the body would start at byte 0, so it is refused.
		if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			return null;
		return c.getInputStream();
	}

	/** A header of the last answer; "" when it is absent or there was no answer. */
	public String getHeaderField(String name)
	{
		String value = headers.get(name.toLowerCase());
		return value == null ? "" : value;
	}

	public void cancel()
	{
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	private HttpURLConnection open(String url, String range) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(connectionTimeout);
		c.setReadTimeout(connectionTimeout);
		if (range != null)
			c.setRequestProperty("Range", range);
		// Stored before the request runs, so cancel() can abort it while it waits for the answer.
		connection = c;
		headers = new HashMap<String, String>();
		// Forces the request, so the headers are filled before open returns.
		c.getResponseCode();
		for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet())
			if (header.getKey() != null)
				headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
		return c;
	}
}
