package com.solsatra.android.GAND.GloftKRHP.installer.utils;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Downloads the archives of the files the installer still needs, one after the other on its own
 * thread: each archive is fetched as its byte range of the data link, written into its folder under
 * the data folder and unpacked there with ZipFile (".so" files to the libs path), which then
 * deletes it.
 * The installer polls update() and reads getDownloadedSize(), completed and failed; it may also set
 * failed itself. start() may be called again on the same object, after stopDownload().
 */
public final class Downloader
{
	public boolean completed;
	public boolean failed;
	private String url;
	private String folder;
	private Vector files;
	private int dataOffset;
	private long downloadedSize;
	private volatile long received;
	private volatile boolean finished;
	private volatile int generation;
	private volatile HttpClient client;

	public Downloader(String url, String folder, Vector files, int dataOffset, long totalSize)
	{
		this.url = url;
		this.folder = folder;
		this.files = files;
		this.dataOffset = dataOffset;
	}

	public void setFiles(Vector files)
	{
		this.files = files;
	}

	public void start()
	{
		completed = false;
		failed = false;
		downloadedSize = 0;
		received = 0;
		finished = false;
		// Each start() or stopDownload() bumps generation. A thread holding a stale run number
		// stops before its next file and never sets finished or failed.
		final int run = ++generation;
		new Thread()
		{
			@Override
			public void run()
			{
				downloadAll(run);
			}
		}.start();
	}

	/** Publishes the progress of the download thread; completed is set once it has unpacked all. */
	public void update()
	{
		// received is written by the download thread, and the installer only sees a new value when
		// it polls.
		downloadedSize = received;
		// A failed flag set by the installer also blocks completion.
		if (finished && !failed)
			completed = true;
	}

	/** Bytes of archives received since start(). */
	public long getDownloadedSize()
	{
		return downloadedSize;
	}

	public void stopDownload()
	{
		generation++;
		// client is replaced before each request, so this disconnects the current one and its
		// pending read throws.
		HttpClient c = client;
		if (c != null)
			c.cancel();
	}

	/** The download thread; a stopDownload() or a later start() ends it. */
	private void downloadAll(int run)
	{
		int done = 0;
		try
		{
			// Files go in Vector order. Any exception ends the loop and, for the current run,
			// counts as failure.
			while (done < files.size() && run == generation && download((DownloadedFile) files.get(done)))
				done++;
		}
		catch (Exception e)
		{
		}
		if (run != generation)
			return;
		if (done == files.size())
			finished = true;
		else
			failed = true;
	}

	private boolean download(DownloadedFile file) throws Exception
	{
		// Example: folder ".\dir\sub" becomes the data folder plus "/dir/sub".
		String dir = folder + "/" + file.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
		File archive = new File(dir, file.getArchiveName());
		// An archive whose canonical path lies outside the data folder, as through "..", is never
		// written and fails the run.
		if (!archive.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator))
			return false;
		archive.getParentFile().mkdirs();
		client = new HttpClient();
		InputStream in = client.getRangeInputStream(url, file.getOffset(), dataOffset, file.getCompressedSize());
		if (in == null)
			return false;
		OutputStream out = new FileOutputStream(archive);
		try
		{
			byte[] buffer = new byte[32768];
			int left = file.getCompressedSize();
			while (left > 0)
			{
				int read = in.read(buffer, 0, Math.min(left, buffer.length));
				// A stream that ends before compressedSize bytes fails this file, and the finally
				// block still closes both streams.
				if (read < 0)
					return false;
				out.write(buffer, 0, read);
				left -= read;
				received += read;
			}
		}
		finally
		{
			out.close();
			in.close();
		}
		return ZipFile.unZip(file, folder);
	}
}
