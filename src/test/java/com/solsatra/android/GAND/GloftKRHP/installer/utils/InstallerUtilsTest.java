package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.ZipFile;

import standin.StandInServer;

/** The rules the installer's jobs rest on: pack.info, byte ranges, CRC, absent headers. */
public class InstallerUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void packInfoEntriesAreReadAndABadLineRejectsThePack() throws Exception
	{
		File info = tmp.newFile();
		// Tab-separated fields are folder, name, archive, offset, compressed size, size and CRC;
		// the blank middle line is skipped, so two entries come back.
		Files.write(info.toPath(), ".\\d\\e\ta.bin\ta.zip\t0\t10\t700\t42\n\n.\tb.so\tb.zip\t10\t20\t900\t7\n".getBytes("UTF-8"));
		PackInfoReader reader = new PackInfoReader(null);
		Vector<DownloadedFile> files = reader.readPackInfo(info.getPath());
		assertEquals(2, files.size());
		DownloadedFile a = files.get(0);
		assertEquals(".\\d\\e", a.getFolder());
		assertEquals("a.bin", a.getName());
		assertEquals("a.zip", a.getArchiveName());
		assertEquals(0, a.getOffset());
		assertEquals(10, a.getCompressedSize());
		assertEquals(700, a.getSize());
		assertEquals(42, a.getChecksum());
		assertEquals(10, files.get(1).getOffset());
		// The largest uncompressed size wins: max(700, 900) = 900.
		assertEquals(900, reader.getBiggestFileSize());

		// Six fields with no checksum: the whole read must fail rather than return a partial list.
		Files.write(info.toPath(), ".\ta.bin\ta.zip\t0\t10\t700\n".getBytes("UTF-8"));
		try
		{
			reader.readPackInfo(info.getPath());
			fail();
		}
		catch (java.io.IOException expected)
		{
		}
	}

	// ZipFile as the downloader calls it: directory entries become folders; extract says when it fails
	@Test
	public void archivesWithFolderEntriesUnpackAndAFailedExtractSaysSo() throws Exception
	{
		File data = tmp.newFolder();
		File archive = new File(data, "d/a.zip");
		archive.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive)))
		{
			// A bare directory entry comes before its file, so extract has to create folders
			// instead of writing a file named "e".
			out.putNextEntry(new ZipEntry("e/"));
			out.putNextEntry(new ZipEntry("e/a.bin"));
			out.write("hello".getBytes());
			out.putNextEntry(new ZipEntry("f/b.bin"));
			out.write("world".getBytes());
		}
		File out = tmp.newFolder();
		assertTrue(ZipFile.extract(archive.getPath(), out.getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(out, "e/a.bin").toPath())));
		assertEquals("world", new String(Files.readAllBytes(new File(out, "f/b.bin").toPath())));

		// The folder ".\\d" is resolved under data to find d/a.zip, and the contents are unpacked
		// beside it, giving d/e/a.bin.
		assertTrue(ZipFile.unZip(new DownloadedFile(".\\d", "a.bin", "a.zip", 0, 0, 5, 0), data.getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(data, "d/e/a.bin").toPath())));
		// unZip deleted the archive
		assertFalse(ZipFile.extract(archive.getPath(), out.getPath()));
	}

	@Test
	public void checksumMismatchAndMissingFileAreInvalid() throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), "hello".getBytes());
		CRC32 crc = new CRC32();
		crc.update("hello".getBytes());
		assertTrue(CRC.isValidChecksum(file.getPath(), crc.getValue()));
		assertFalse(CRC.isValidChecksum(file.getPath(), crc.getValue() + 1));
		// A missing file yields false instead of an exception.
		assertFalse(CRC.isValidChecksum(file.getPath() + ".none", crc.getValue()));
	}

	@Test
	public void rangesHeadersAndMissingData() throws Exception
	{
		StandInServer.start();
		File pack = tmp.newFolder();
		// With one file, the served body is a 4-byte length, one pack.info line and one zip
		// archive.
		Files.write(new File(pack, "a.bin").toPath(), "0123456789".getBytes());
		StandInServer.set("dataPack", pack.getPath());
		StandInServer.set("dataVersion", "1.1.3");
		String url = "http://data.example/KRHP/data?model=x";
		HttpClient client = new HttpClient();
		byte[] body = client.getInputStream(url).readAllBytes();
		assertEquals("1.1.3", client.getHeaderField("x-gl-version"));
		// The data server never sends this header, so an absent header reads as an empty string.
		assertEquals("", client.getHeaderField("x-gl-max-version"));

		// The two numbers add up to the start: 2 + 4 = 6, and three bytes are read, body[6..8].
		InputStream range = client.getRangeInputStream(url, 2, 4, 3);
		assertArrayEquals(java.util.Arrays.copyOfRange(body, 6, 9), range.readAllBytes());
		// A start at the body's end makes the server answer 416, and the client returns null.
		assertNull(client.getRangeInputStream(url, body.length, 0, 5));

		StandInServer.set("dataPack", null);
		try
		{
			client.getInputStream(url);
			fail();
		}
		catch (FileNotFoundException expected)
		{
		}
		// A failed request leaves no header values behind.
		assertEquals("", client.getHeaderField("x-gl-version"));
	}
}
