/*
 * Searches the Drive root for non-trashed items whose name contains a given text and hands the
 * results to a SearchListener. doInBackground escapes the text, builds the Drive query and
 * collects the matching files. It maps them to FileItems the same way the folder listing does.
 * Folders come before files, both sorted with mode 0. An IOException from the request is only
 * logged, so the listener then receives an empty list rather than an error.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchFilesTask extends AsyncTask<Void, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Drive drive;
	private SearchListener listener;
	private String query;


	public SearchFilesTask(GoogleAccountCredential credential, SearchListener listener, String query, int mode) {
		this.listener = listener;
		this.query = query;
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName("Drive API Android Quickstart")
				.setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL)).build();
	}

	@Override
	protected List<FileItem> doInBackground(Void... param) {
		// Escape backslashes and quotes so the search text cannot break the Drive query
		String escapedQuery = this.query == null ? null : this.query.replace("\\", "\\\\").replace("'", "\\'");
		// Only direct children of the root can match; items inside subfolders are not searched.
		// Example: the text it's becomes it\'s, giving name contains 'it\'s'.
		String query = "'root' in parents and name contains '" + escapedQuery + "' and trashed = false";

		List<FileItem> fileList = new ArrayList<FileItem>();
		List<FileItem> fileListTemp = new ArrayList<FileItem>();
		List<FileItem> fileListTemp2 = new ArrayList<FileItem>();
		try {
			List<File> childrenList = GoogleDriveUtils.allFiles(drive.files().list()
					.setPageSize(1000)
					.setQ(query)
					.setFields("nextPageToken, files(id, name, parents, fileExtension, size,thumbnailLink,mimeType)"));
			if (childrenList != null) {
				for (File child : childrenList) {
					// As in the listing, name holds the Drive id and path the display name; the
					// delete and rename tasks send getName as the file id.
					FileItem item = new FileItem();
					item.setPath(child.getName());
					item.setSize(child.size());
					item.setName(child.getId());
					item.setSize(child.getSize() != null ? child.getSize() : 0);
					item.setLabel(FileUtils.getFileExtension(child.getName()));
					item.setParentPath(child.getId());
					item.setGroup(child.getParents().get(0));
					item.setParentName(child.getThumbnailLink());
					item.setCount(2);
					// Same folder rule as the listing: Drive's folder mime type.
					if ("application/vnd.google-apps.folder".equals(child.getMimeType())) {
						item.setDirectory(true);
					}
					fileList.add(item);
				}
			}

			for (FileItem file : fileList) {
				if (file.isDirectory()) {
					fileListTemp.add(file);
				} else {
					fileListTemp2.add(file);
				}
			}

			// Directories first, each group sorted on its own
			SortUtils.sort(fileListTemp, 0);
			SortUtils.sort(fileListTemp2, 0);

			fileList.clear();
			fileList.addAll(fileListTemp);
			fileList.addAll(fileListTemp2);

		} catch (IOException e) {
			Timber.d(e);
		}
		// The list is never null, so the listener can iterate it without a null check.
		return fileList;
	}

	@Override
	protected void onPostExecute(List<FileItem> files) {
		onSearchFinished(files);
	}

	/**
	 * Runs on the main thread; listener is called without a null check, so it must be set.
	 */
	protected void onSearchFinished(List<FileItem> files) {
		super.onPostExecute(files);
		listener.onSearchSuccess(files);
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
	 * Receives both found and empty results; failures are not reported through a separate method.
	 */
	public interface SearchListener {
		void onSearchSuccess(List<FileItem> searchResult);
	}

}
