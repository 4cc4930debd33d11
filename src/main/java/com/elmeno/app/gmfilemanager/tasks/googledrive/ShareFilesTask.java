/*
 * Downloads a list of Drive items into the public Downloads folder on a background thread and
 * hands the files that were written to a ShareListener. Each entry is saved under its name and
 * fetched by its Drive id. Entries whose name resolves outside the folder, or whose download
 * throws, are left out of the result. Their order otherwise follows entries.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareFilesTask extends AsyncTask<Void, Void, List<File>> {

	private List<FileItem> entries;
	private ShareListener listener;
	private Drive drive;

	public ShareFilesTask(List<FileItem> entries, ShareListener listener, GoogleAccountCredential credential) {
		this.entries = entries;
		this.listener = listener;
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart")
				.setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL)).build();
	}

	@Override
	protected List<File> doInBackground(Void... param) {
		List<File> files = new ArrayList<>();
		for (FileItem entry : entries) {
			String url = entry.getDriveId();
			File externalPublicDownloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// Unlike the single-file download task, an existing file of the same name is not
			// reused; it is opened for writing and overwritten.
			File target = new File(externalPublicDownloadFolder, entry.getName());
			if (!isInsideFolder(externalPublicDownloadFolder, target)) {
				continue;
			}
			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(target);
				drive.files().get(url).executeMediaAndDownloadTo(outputStream);
				files.add(target);
			} catch (IOException exception) {
				Timber.d(exception);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						Timber.d(e);
					}
				}
			}
		}
		return files;
	}

	/**
	 * Same check as in the download task: both paths are canonicalized, a trailing separator is
	 * required, and any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath();
			String child = target.getCanonicalPath();
			return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(List<File> files) {
		onShareFinished(files);
	}

	/**
	 * Runs on the main thread; files is never null but can be empty when every entry was skipped
	 * or failed.
	 */
	protected void onShareFinished(List<File> files) {
		super.onPostExecute(files);
		listener.onShareSuccess(files);
	}

	public interface ShareListener {
		void onShareSuccess(List<File> files);
	}
}
