package com.solsatra.android.GAND.GloftKRHP.installer.utils;

/**
 * One entry of the data pack (pack.info): the file the game needs, the zip archive that carries it
 * and where that archive lies in the data the server sends.
 */
public final class DownloadedFile
{
	private String folder;
	private String name;
	private String archiveName;
	/**
	 * Downloader passes its dataOffset as the base, and getRangeInputStream adds this offset to
	 * it.
	 */
	private int offset;
	private int compressedSize;
	private long size;
	private long checksum;

	/**
	 * Entries cannot change after construction, since there are no setters. offset and
	 * compressedSize are ints, so each is at most Integer.MAX_VALUE bytes.
	 */
	public DownloadedFile(String folder, String name, String archiveName, int offset, int compressedSize, long size, long checksum)
	{
		this.folder = folder;
		this.name = name;
		this.archiveName = archiveName;
		this.offset = offset;
		this.compressedSize = compressedSize;
		this.size = size;
		this.checksum = checksum;
	}

	/** Folder under the data path, written Windows-style (".\dir\sub"). */
	public String getFolder()
	{
		return folder;
	}

	/** Name of the installed file; ".so" files go to the libs path. */
	public String getName()
	{
		return name;
	}

	/** Name of the zip archive, written into the folder and unpacked there. */
	public String getArchiveName()
	{
		return archiveName;
	}

	/** Position of the archive after the pack header ([int N][pack.info]). */
	public int getOffset()
	{
		return offset;
	}

	/** Size of the archive in bytes. */
	public int getCompressedSize()
	{
		return compressedSize;
	}

	/** Size of the installed file in bytes. */
	public long getSize()
	{
		return size;
	}

	/** CRC-32 of the installed file. */
	public long getChecksum()
	{
		return checksum;
	}
}
