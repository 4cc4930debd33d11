/*
 * Downloads a OneDrive item's content and saves it as a local file, off the UI thread.
 * doInBackground calls downloadFile, which fetches the content stream and copies it to disk.
 * onPostExecute then calls finish, which passes the file, or null on failure, to the callback on
 * the UI thread.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class DownloadTask extends AsyncTask<Void, Void, File>
{
	private IOneDriveClient client;
	private DownloadCallback callback;
	private FileItem item;
	private String targetDir;

	public DownloadTask(IOneDriveClient client, FileItem item, String targetDir, DownloadCallback callback)
	{
		this.client = client;
		this.item = item;
		this.targetDir = targetDir;
		this.callback = callback;
	}

	public interface DownloadCallback
	{
		void onDownloaded(File file);
	}

	@Override
	protected File doInBackground(Void... voids)
	{
		return downloadFile(voids);
	}

	@Override
	protected void onPostExecute(File file)
	{
		finish(file);
	}

	protected File downloadFile(Void... voids)
	{
		// The content request runs synchronously on the worker thread, outside the try block
		// below.
		InputStream in = client.getDrive()
			.getItems(item.getName())
			.getContent()
			.buildRequest()
			.get();

		OutputStream out = null;

		File dirFile = new File(targetDir);

		// An empty target directory falls back to the public Downloads directory.
		if (targetDir.isEmpty())
		{
			dirFile = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		}

		File targetFile = new File(dirFile, item.getPath());

		try
		{
			out = new FileOutputStream(targetFile);
			byte[] buf = new byte[4096];
			int count;

			// read returns -1 at end of stream, and only count bytes are written because the last
			// read may fill the buffer only partly.
			while ((count = in.read(buf)) != -1)
			{
				out.write(buf, 0, count);
			}

			out.flush();
			out.close();
		}
		catch (Exception exp)
		{
			// On any failure the partly written file is deleted, and null is returned.
			Timber.d(exp);
			targetFile.delete();
			targetFile = null;
		}
		finally
		{
			// Runs whether or not the copy succeeded, so both streams get closed.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException exp)
				{
					Timber.d(exp);
				}
			}
			try
			{
				in.close();
			}
			catch (IOException exp)
			{
				Timber.d(exp);
			}
		}

		return targetFile;

	}

	protected void finish(File file)
	{
		super.onPostExecute(file);
		// The callback receives null when the download failed.
		callback.onDownloaded(file);
	}
}
