package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads pack.info, the index the data server sends before the archives. It is UTF-8 text, one
 * entry a line, seven fields separated by tabs:
 * <pre>folder	name	archive name	offset	compressed size	size	CRC-32</pre>
 * Empty lines are skipped; a line with another number of fields, or a number that does not
 * parse, makes the whole file invalid (IOException / NumberFormatException).
 */
public final class PackInfoReader
{
	private InstallerListener listener;
	private long biggestFileSize;

	public PackInfoReader(InstallerListener listener)
	{
		this.listener = listener;
	}

	public Vector<DownloadedFile> readPackInfo(String path) throws IOException
	{
		Vector<DownloadedFile> files = new Vector<DownloadedFile>();
		// Reset on every call, so the value covers only this pack. A call that throws keeps the
		// largest size among the lines read before the bad one.
		biggestFileSize = 0;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0)
					continue;
				// The -1 limit keeps trailing empty fields, so a line ending in a tab still counts
				// as seven fields and is not cut short.
				String[] fields = line.split("\t", -1);
				if (fields.length != 7)
					throw new IOException("pack.info: bad entry: " + line);
				// Offset and compressed size are parsed as ints, so values above 2147483647 throw
				// NumberFormatException. Size and CRC-32 are parsed as longs, which fits any
				// 32-bit CRC.
				DownloadedFile file = new DownloadedFile(fields[0], fields[1], fields[2], Integer.parseInt(fields[3]),
						Integer.parseInt(fields[4]), Long.parseLong(fields[5]), Long.parseLong(fields[6]));
				files.add(file);
				biggestFileSize = Math.max(biggestFileSize, file.getSize());
			}
		}
		finally
		{
			// Closed in finally, so a bad line that throws still releases the file.
			reader.close();
		}
		return files;
	}

	/** Size of the biggest installed file of the last pack read. */
	public long getBiggestFileSize()
	{
		return biggestFileSize;
	}
}
