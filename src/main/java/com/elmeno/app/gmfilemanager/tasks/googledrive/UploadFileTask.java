/*
 * Uploads one local file described by a CopyFile to Google Drive on a background thread and can
 * delete the local source afterwards. The parent folder id arrives as the first execute argument.
 * doInBackground creates the Drive file with name, mime type and content, and stores any
 * IOException in error. It removes the source only when deleteSource is set and the upload
 * succeeded. onUploadFinished then reports onError or onUploadComplete on the main thread.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UploadFileTask extends AsyncTask<String, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Drive drive = null;
	private UploadListener listener;
	private CopyFile copyFile;
	/**
	 * When true, the upload acts as a move and the local source is removed afterwards.
	 */
	private boolean deleteSource;
	private Exception error;

	public UploadFileTask(GoogleAccountCredential credential, UploadListener listener, CopyFile copyFile, boolean deleteSource) {
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JacksonFactory jsonFactory = null;
		jsonFactory = JacksonFactory.getDefaultInstance();
		drive = new Drive.Builder(
				transport, jsonFactory, credential)
				.setApplicationName("Drive API Android Quickstart")
				.setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL))
				.build();
		this.listener = listener;
		this.copyFile = copyFile;
		this.deleteSource = deleteSource;
	}

	@Override
	protected List<FileItem> doInBackground(String... param) {
		File fileMetadata = new File();
		fileMetadata.setName(copyFile.getFileName());
		// The mime type is looked up from the extension through MimeTypeMap; an unknown extension
		// yields null, which is then used for both the metadata and the content.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(copyFile.getFileExtension());
		fileMetadata.setMimeType(mimeType);
		// At least one non-null argument is required. "-" or an empty id leaves parents unset, so
		// Drive places the file in the root. Example: execute("abc") puts it in folder abc, while
		// execute("-") puts it in the root.
		if (!param[0].isEmpty() && !"-".equals(param[0])) {
			List<String> parents = new ArrayList<>();
			parents.add(param[0]);
			fileMetadata.setParents(parents);
		}
		java.io.File sourceFile = new java.io.File(copyFile.getPath());
		FileContent mediaContent = new FileContent(mimeType, sourceFile);

		try {
			drive.files().create(fileMetadata, mediaContent).execute();
		} catch (IOException e) {
			Timber.d(e);
			error = e;
		}
		// The source is deleted when deleteSource is true, and only if the upload
		// succeeded.
		if (deleteSource && error == null) {
			// A failed local delete is only logged and does not set error, so the listener still
			// gets onUploadComplete.
			if (sourceFile.isDirectory()) {
				try {
					FileUtils.forceDeleteDirectory(sourceFile);
				} catch (IOException e) {
					Timber.e(e);
				}
			} else {
				FileUtils.deleteFile(sourceFile);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(List<FileItem> files) {
		onUploadFinished(files);
	}

	protected void onUploadFinished(List<FileItem> files) {
		super.onPostExecute(files);
		// error is set when the upload fails, otherwise onUploadComplete is the callback.
		if (error != null) {
			listener.onError(error);
		} else {
			listener.onUploadComplete();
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

	public interface UploadListener {
		void onUploadComplete();

		void onError(Exception error);
	}
}
