/*
 * Computes the CRC-32 of a file in 32 KB reads and compares it with the expected value; a missing
 * or unreadable file counts as invalid.
 */
package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Checks an installed file against the CRC-32 that pack.info gives for it.
 */
public final class CRC
{
	public static boolean isValidChecksum(String path, long checksum)
	{
		CRC32 crc = new CRC32();
		try
		{
			InputStream in = new FileInputStream(path);
			try
			{
				byte[] buffer = new byte[32768];
				int read;
				while ((read = in.read(buffer)) != -1)
					crc.update(buffer, 0, read);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return false;
		}
		// CRC32 values lie in 0 to 2^32-1, so a negative checksum never matches.
		return crc.getValue() == checksum;
	}
}
