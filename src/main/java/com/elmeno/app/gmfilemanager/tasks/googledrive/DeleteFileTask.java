/*
 * Deletes one Google Drive file on a background thread and then tells an optional callback that
 * the work is done. The constructor builds its own Drive client from the account credential.
 * doInBackground sends the delete request. onPostExecute then forwards to onDeleteFinished on the
 * main thread. An IOException is only logged, so the callback fires after both success and
 * failure.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class DeleteFileTask extends AsyncTask<Void, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Drive drive;
	private FileItem file;
	private Callback2 listener;

	public DeleteFileTask(GoogleAccountCredential credential, ListFilesTask.FilesReceivedListener listener, FileItem file, Callback2 listener1) {
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		// The root URL can be replaced through the drive.api.url system property; otherwise the
		// library's default Drive endpoint is used.
		drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart")
				.setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL)).build();
		this.file = file;
		this.listener = listener1;
	}

	@Override
	protected List<FileItem> doInBackground(Void... param) {

		try {
			// The Drive id is read from name, where the list and search tasks store each entry's
			// id and the explorer and the delete service hand it.
			drive.files().delete(file.getName()).execute();

		} catch (IOException exception) {
			Timber.e(exception);
		}
		// The result is always null, so onDeleteFinished receives null and only the completion
		// itself matters.
		return null;
	}

	@Override
	protected void onPostExecute(List<FileItem> strings) {
		onDeleteFinished(strings);
	}

	/**
	 * Runs on the main thread after doInBackground; a null listener is allowed and simply skipped.
	 */
	protected void onDeleteFinished(List<FileItem> files) {
		super.onPostExecute(files);
		if (listener != null) {
			listener.onComplete();
		}
	}

	/**
	 * The GoogleApiClient connection callbacks do nothing in this task.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

}
