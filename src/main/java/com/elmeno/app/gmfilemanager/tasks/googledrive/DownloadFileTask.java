/*
 * Downloads one Drive file into a local folder on a background thread and reports the result
 * through DownloadListener. doInBackground uses the public Downloads folder when path is empty. It
 * rejects names that resolve outside the folder and returns an existing file of the same name
 * without fetching. Otherwise it streams the content, fetched by the item's Drive id, into the
 * target. onDownloadFinished then uses path and mode to choose between the open and download
 * callbacks. The File it hands on is null after any refusal or failure.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class DownloadFileTask extends AsyncTask<Void, Void, File> implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Drive drive;
	private DownloadListener listener;
	private String path;
	private FileItem file;
	/**
	 * Chooses the callback in onDownloadFinished; values 0 to 3 are handled, and any other value
	 * leads to no callback at all.
	 */
	private int mode;

	public DownloadFileTask(GoogleAccountCredential credential, DownloadListener listener, FileItem file, String path, int mode) {
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart")
				.setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL)).build();
		this.listener = listener;
		this.path = path;
		this.file = file;
		this.mode = mode;
	}

	/**
	 * Returns the target file, or null when the name would place it outside the chosen folder or the
	 * download failed.
	 */
	@Override
	protected File doInBackground(Void... param) {
		File target = null;
		File externalPublicDownloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File folder;
		if (path.isEmpty()) {
			folder = externalPublicDownloadFolder;
		} else {
			folder = new File(path);
		}
		// The local name comes from getName, while the content below is fetched by getDriveId.
		target = new File(folder, file.getName());

		if (!isInsideFolder(folder, target)) {
			return null;
		}

		// An existing local file is handed back without fetching again, even if the Drive copy has
		// changed since.
		if (target.exists()) {
			return target;
		}

		FileOutputStream fos = null;
		try {
			// Paths that need DocumentFile access are written through the content resolver; below
			// Lollipop no stream is opened and null is returned.
			if (FileUtils.isOnExternalStorage(target)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					android.support.v4.provider.DocumentFile newFile = FileUtils.getDocumentFile(target, false);
					fos = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(newFile.getUri());
				}
			} else {
				fos = new FileOutputStream(target);
			}

			if (fos == null) {
				return null;
			}
			drive.files().get(file.getDriveId()).executeMediaAndDownloadTo(fos);

		} catch (IOException exception) {
			// On failure the partly written target is removed and null is returned.
			Timber.d(exception);
			target.delete();
			target = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Timber.d(e);
				}
			}
		}
		return target;
	}

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved first. A separator
	 * is appended so that a sibling such as /dl2 does not count as inside /dl. Example: folder
	 * /sdcard/Download with name "../x" resolves to /sdcard/x and fails the prefix test. If
	 * canonicalization throws, the target is rejected.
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
	protected void onPostExecute(File files) {
		onDownloadFinished(files);
	}

	/**
	 * Runs on the main thread with a result that may be null. Example: path "" with mode 0 calls
	 * onOpenComplete with the Drive item and the local file. Path "/x" with mode 0 calls
	 * onDownloadSuccess instead.
	 */
	protected void onDownloadFinished(File file) {
		super.onPostExecute(file);
		// Mode 0 without a target path opens the file; modes 0 to 3 report a finished download
		if (path.isEmpty() && mode == 0) {
			listener.onOpenComplete(this.file, file);
		} else if (mode == 1 || 2 == mode
				|| mode == 0 || 3 == mode) {
			listener.onDownloadSuccess(file, mode);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	/**
	 * Both methods are called on the main thread and can receive a null File.
	 */
	public interface DownloadListener {
		void onDownloadSuccess(File targetFile, int mode);

		void onOpenComplete(FileItem file, File targetFile);
	}
}
