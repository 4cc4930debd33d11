/*
 * Lists the children of one Google Drive folder in the background and hands them to a delegate as
 * FileItems, folders first. path holds a folder id, with "-" meaning the Drive root.
 * doInBackground first loads the folder's own name and id into the shared folder item;
 * getDataFromApi then queries the folder's children, converts each file, and sorts folders and
 * files separately. Any exception is kept in mError, and onPostExecute reports either that error
 * or the list together with the folder item. A recoverable authorization failure instead goes to
 * CloudListActivity's callback and yields an empty list.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.app.Activity;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GetGoogleFilesTask extends AsyncTask<Void, Void, List<FileItem>>
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private com.google.api.services.drive.Drive mService = null;
    private Activity mActivity;


    private TaskDelegate delegate;
    private String path;
    private int sortType;
    private FileItem folder;
    private Exception mError;

    public GetGoogleFilesTask(com.google.api.services.drive.Drive mService, TaskDelegate delegate, String path, Activity mActivity, int sortType) {
        this.mService = mService;
        this.delegate = delegate;
        this.path = path;
        this.mActivity = mActivity;
        this.sortType = sortType;
        // Created here and filled in doInBackground; the same object is passed to onFilesReceived.
        folder = new FileItem();
    }

    /**
     * Background task to call Drive API.
     *
     * @param params no parameters needed for this task.
     */
    @Override
    protected List<FileItem> doInBackground(Void... params) {
        List<FileItem> result = null;
        try {
            folder.setPath(path);
            // For the root only the path is set, so the folder item keeps no name or file id.
            if (!"-".equals(path)) {
                File item = mService.files().get(path).execute();
                folder.setName(item.getName());
                folder.setFileId(item.getId());
            }
            result = getDataFromApi();

        } catch (Exception e) {
            // The error is kept and reported to the delegate from onPostExecute.
            mError = e;
            Timber.d(e);
        }
        return result;
    }

    /**
     * Fetch the files of the current folder, folders first, each group sorted.
     *
     * @return List of file items, or an empty list if no files found.
     * @throws IOException
     */
    private List<FileItem> getDataFromApi() throws IOException {
        List<FileItem> fileInfo = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();
        List<FileItem> items = new ArrayList<>();
        FileList result = null;
        String searcQuery;
        // Both queries exclude trashed files; 'root' is the Drive alias for the user's root
        // folder.
        if ("-".equals(path)) {
            searcQuery = "'root' in parents and trashed = false";
        } else {
            searcQuery = "'" + path + "' in parents and trashed = false";
        }

        try {
            // Only this one response is converted, so at most one page of up to 1000 entries is
            // listed.
            result = mService.files().list()
                    .setPageSize(1000)
                    .setQ(searcQuery)
                    .setFields("nextPageToken, files(id, name, parents, fileExtension, size,thumbnailLink,modifiedTime)")
                    .execute();
        } catch (UserRecoverableAuthIOException e) {
            // This IOException subclass must be caught before IOException. It goes to the
            // activity's static callback and leaves result null, so an empty list is returned and
            // no error is reported.
            CloudListActivity.authRecoveryCallback.onAuthRecoverable(e);
            Timber.d(e);
        } catch (IOException e) {
            Timber.e(e);
            // Rethrown so doInBackground stores it in mError.
            throw e;
        }

        if (result != null) {
            List<File> files = result.getFiles();
            if (files != null) {
                for (File file : files) {

                    FileItem fileItem = new FileItem();
                    fileItem.setName(file.getName());
                    fileItem.setSize(file.size());
                    // The file id serves as the path, so opening this item starts a new listing
                    // keyed by that id.
                    fileItem.setPath(file.getId());
                    // Overrides the previous setSize; a missing size becomes 0.
                    fileItem.setSize(file.getSize() != null ? file.getSize() : 0);
                    fileItem.setExtension(FileUtils.getFileExtension(file.getName()));
                    fileItem.setFileId(file.getId());
                    fileItem.setParentId(file.getParents().get(0));
                    fileItem.setImageUrl(file.getThumbnailLink());
                    fileItem.setDataSource(2);
                    File.ContentHints contentHints = file.getContentHints();
                    if (contentHints != null && contentHints.getThumbnail() != null) {
                        byte[] bitmapbytes = contentHints.getThumbnail().decodeImage();
                        if (bitmapbytes != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(bitmapbytes, 0, bitmapbytes.length);
                            fileItem.setThumbnail(bmp);
                        }
                    }
                    // Folders carry no size, so a size of 0 with no extension marks a directory;
                    // for example, Photos with no size becomes a folder, while report.pdf stays a
                    // file.
                    if (fileItem.getSize() < 1 && fileItem.getExtension().isEmpty()) {
                        fileItem.setDirectory(true);
                    }
                    fileInfo.add(fileItem);
                }
            }
        }

        for (FileItem item : fileInfo) {
            if (item.isDirectory()) {
                folders.add(item);
            } else {
                items.add(item);
            }
        }

        // Sort types 4 and 5 fall back to 0, and the field itself is changed, so the task keeps 0
        // afterwards.
        if (sortType == 4 || sortType == 5) {
            sortType = 0;
        }
        SortUtils.sortFiles(folders, sortType);
        SortUtils.sortFiles(items, sortType);
        // The list is rebuilt as sorted folders followed by sorted files.
        fileInfo.clear();
        fileInfo.addAll(folders);
        fileInfo.addAll(items);
        return fileInfo;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(List<FileItem> output) {
        // An error takes precedence; otherwise output, possibly an empty list, is passed along
        // with the folder item.
        if (mError != null) {
            delegate.onError(mError);
            return;
        }
        delegate.onFilesReceived(output, folder);
    }

    @Override
    protected void onCancelled() {

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        try {
            // Request code 12 is the code the activity receives in onActivityResult when the
            // resolution finishes.
            connectionResult.startResolutionForResult(mActivity, 12);
        } catch (IntentSender.SendIntentException e) {
            Log.e("TAG", "Exception while starting resolution activity", e);
        }
    }


    public interface TaskDelegate {
        /**
         * Called on the UI thread from onPostExecute.
         */
        void onFilesReceived(List<FileItem> result, FileItem folderItem);

        void onError(Exception ex);
    }
}
