/*
 * Lists the children of one Drive folder on a background thread and hands them, with a description
 * of that folder, to a FilesReceivedListener. doInBackground first fetches the folder's own
 * metadata, skipping this for the root markers "-" and "". loadFileList then requests the
 * non-trashed children through GoogleDriveUtils.allFiles and maps each Drive file to a FileItem.
 * It returns folders before files, with each group sorted by sortMode. Any exception is kept in
 * error, and deliverFiles on the main thread then calls onError instead of onFilesReceived.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.app.Activity;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ListFilesTask extends AsyncTask<Void, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Drive drive;
	private FilesReceivedListener listener;
	private String parentId;
	private Activity activity;
	/**
	 * Describes the listed folder: name holds the requested id, path the folder's Drive name and
	 * parentPath its id.
	 */
	private FileItem parentFolder;
	/**
	 * Written on the background thread and read in deliverFiles afterwards; a non-null value means
	 * the listing failed.
	 */
	private Exception error;

	private int sortMode;

	public ListFilesTask(Drive drive, FilesReceivedListener listener, String parentId, Activity activity, int sortMode) {
		this.drive = drive;
		this.listener = listener;
		this.parentId = parentId;
		this.activity = activity;
		this.sortMode = sortMode;
		parentFolder = new FileItem();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<FileItem> doInBackground(Void... param) {
		List<FileItem> files;
		try {
			parentFolder.setName(parentId);

			// "-" and an empty id stand for the root, which is not fetched, so path and parentPath
			// stay unset for it.
			if (!"-".equals(parentId) && !"".equals(parentId)) {
				File folder = drive.files().get(parentId).execute();
				parentFolder.setPath(folder.getName());
				parentFolder.setParentPath(folder.getId());
			}

			files = loadFileList();
		}  catch (Exception e) {
			// Any failure is kept and reported to the listener's onError.
			e.printStackTrace();
			Timber.e(e);
			error = e;
			files = null;
		}
		return files;
	}

	private List<FileItem> loadFileList() throws IOException {
		String query;
		List<FileItem> fileList = new ArrayList<FileItem>();
		List<FileItem> tempDir = new ArrayList<>();
		List<FileItem> tempFile = new ArrayList<>();

		if ("-".equals(parentId) || "".equals(parentId)) {
			query = "'root' in parents and trashed = false";
		} else {
			query = "'" + parentId + "' in parents and trashed = false";
		}
		Log.e("getDataFromApi: ", query);
		List<File> resultFileList = null;
		try {
			// The fields mask requests nextPageToken plus only the file values mapped below, and
			// pageSize allows up to 1000 entries per response.
			resultFileList = GoogleDriveUtils.allFiles(drive.files().list()
					.setPageSize(1000)
					.setQ(query)
					.setFields("nextPageToken, files(id, name, parents, fileExtension, size,thumbnailLink,modifiedTime,mimeType)"));
		} catch (UserRecoverableAuthIOException e) {
			// An auth error the user can resolve goes to the activity's static callback and is not
			// rethrown. resultFileList therefore stays null, and the listener gets an empty list
			// rather than onError.
			CloudListActivity.authRecoveryCallback.onAuthRecoverable(e);
			Timber.e(e);
			e.printStackTrace();
		} catch (IOException e) {
			Timber.e(e);
			e.printStackTrace();
			throw e;
		}

		if (resultFileList != null) {
			Log.e("getDataFromApi: ", "result dolu" + resultFileList.size());
			List<File> childrenList = resultFileList;
			if (childrenList != null) {
				Log.e("getDataFromApi: ", "files dolu" + childrenList.size());
				for (File child : childrenList) {
					// FileItem fields carry Drive values: name holds the Drive id, path the
					// display name, parentPath the id again, group the first parent id and
					// parentName the thumbnail link. The second setSize replaces the first, using
					// 0 when Drive sends no size.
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
					File.ContentHints localProperties = child.getContentHints();
					byte[] content = null;
					if (localProperties != null) {
						if (localProperties.getThumbnail() != null) {
							content = localProperties.getThumbnail().decodeImage();
						}
					}
					if (content != null) {
						item.setThumbnail(BitmapFactory.decodeByteArray(content, 0, content.length));
					}
					// Drive marks a folder by its mime type.
					if ("application/vnd.google-apps.folder".equals(child.getMimeType())) {
						item.setDirectory(true);
					}
					fileList.add(item);
				}
			}
		}

		for (FileItem file : fileList) {
			if (file.isDirectory()) {
				tempDir.add(file);
			} else {
				tempFile.add(file);
			}
		}

		// Sort modes 4 and 5 fall back to mode 0
		if (sortMode == 4 || sortMode == 5) {
			sortMode = 0;
		}

		SortUtils.sort(tempDir, sortMode);
		SortUtils.sort(tempFile, sortMode);

		// Rebuilding the list puts every folder ahead of every file. Example: [a.txt, Docs, b.png,
		// Music] becomes [Docs, Music] followed by [a.txt, b.png], each group ordered by the
		// chosen sort.
		fileList.clear();
		fileList.addAll(tempDir);
		fileList.addAll(tempFile);

		Log.e("google files size : ", String.valueOf(fileList.size()));

		return fileList;
	}

	@Override
	protected void onPostExecute(List<FileItem> files) {
		deliverFiles(files);
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * Runs on the main thread; with no error it passes the list from loadFileList and the
	 * parentFolder filled in by doInBackground.
	 */
	protected void deliverFiles(List<FileItem> files) {
		if (error != null) {
			listener.onError(error);
			return;
		}
		listener.onFilesReceived(files, parentFolder);
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		try {
			// Asks Play services to show its resolution screen from the activity; the outcome
			// returns to that activity's onActivityResult with request code 12.
			connectionResult.startResolutionForResult(activity, 12);
		} catch (IntentSender.SendIntentException e) {
			Log.e("TAG", "Exception while starting resolution activity", e);
		}
	}

	public interface FilesReceivedListener {
		void onFilesReceived(List<FileItem> files, FileItem parentFolder);

		void onError(Exception error);
	}
}
