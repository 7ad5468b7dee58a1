package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's data server (the installer's data link, raw/data; not part of this
 * project). It serves a data pack built from the files a test hands it with serve(folder, version):
 * every file under the folder becomes one zip archive holding it, listed in pack.info (the format
 * installer.utils.PackInfoReader reads) with its folder, archive, offset, sizes and CRC-32.
 * <ul>
 * <li>"&amp;head=1" in the query, or a HEAD request: only the headers x-gl-version, x-gl-generic,
 * x-gl-size;</li>
 * <li>a Range "bytes=a-b": 206 and those bytes of the body;</li>
 * <li>otherwise the body [int N][N bytes pack.info][archives...].</li>
 * </ul>
 * No pack given: 404. While holdRanges is set, range requests wait (up to 30 s) before answering.
 */
public final class DataServer implements HttpHandler
{
	public static volatile boolean holdRanges;
	private static byte[] body;
	private static String version;

	/** Serves the files under folder as version (e.g. "1.1.3"); null stops serving. */
	public static synchronized void serve(File folder, String version) throws IOException
	{
		DataServer.version = version;
		if (folder == null)
		{
			body = null;
			return;
		}
		List<File> files = new ArrayList<File>();
		list(folder, files);
		Collections.sort(files);
		StringBuilder packInfo = new StringBuilder();
		ByteArrayOutputStream archives = new ByteArrayOutputStream();
		for (File file : files)
		{
			byte[] content = Files.readAllBytes(file.toPath());
			String relative = folder.toPath().relativize(file.getParentFile().toPath()).toString();
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(zip);
			out.putNextEntry(new ZipEntry(file.getName()));
			out.write(content);
			out.close();
			CRC32 crc = new CRC32();
			crc.update(content);
			packInfo.append(relative.length() == 0 ? "." : ".\\" + relative.replace('/', '\\')).append('\t')
					.append(file.getName()).append('\t').append(file.getName()).append(".zip\t")
					.append(archives.size()).append('\t').append(zip.size()).append('\t')
					.append(content.length).append('\t').append(crc.getValue()).append('\n');
			zip.writeTo(archives);
		}
		byte[] info = packInfo.toString().getBytes("UTF-8");
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(all);
		data.writeInt(info.length);
		data.write(info);
		archives.writeTo(data);
		data.flush();
		body = all.toByteArray();
	}

	private static void list(File folder, List<File> files)
	{
		for (File file : folder.listFiles())
			if (file.isDirectory())
				list(file, files);
			else
				files.add(file);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		byte[] pack = body;
		String query = exchange.getRequestURI().getRawQuery();
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (pack == null)
		{
			exchange.sendResponseHeaders(404, -1);
		}
		else if ("HEAD".equals(exchange.getRequestMethod()) || (query != null && query.contains("head=1")))
		{
			headers(exchange, pack);
			exchange.sendResponseHeaders(200, -1);
		}
		else if (range != null && range.startsWith("bytes="))
		{
			for (long end = System.currentTimeMillis() + 30000; holdRanges && System.currentTimeMillis() < end;)
				sleep();
			String[] bounds = range.substring(6).split("-");
			int first = Integer.parseInt(bounds[0]);
			int last = Math.min(Integer.parseInt(bounds[1]), pack.length - 1);
			if (first > last)
			{
				exchange.sendResponseHeaders(416, -1);
			}
			else
			{
				exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + pack.length);
				send(exchange, 206, pack, first, last + 1 - first);
			}
		}
		else
		{
			headers(exchange, pack);
			send(exchange, 200, pack, 0, pack.length);
		}
		exchange.close();
	}

	private static void headers(HttpExchange exchange, byte[] pack)
	{
		exchange.getResponseHeaders().set("x-gl-version", version);
		exchange.getResponseHeaders().set("x-gl-generic", "yes");
		exchange.getResponseHeaders().set("x-gl-size", "" + pack.length);
	}

	private static void send(HttpExchange exchange, int code, byte[] pack, int from, int length) throws IOException
	{
		exchange.sendResponseHeaders(code, length);
		OutputStream out = exchange.getResponseBody();
		out.write(pack, from, length);
		out.close();
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
		}
	}
}
