/*
 * Downloads a Google Drive file's content to a local directory on a background thread, then tells
 * a delegate what to do next based on an action code. The target directory is path, or the public
 * Downloads directory when path is empty, and the item's name must resolve inside it. When the
 * file already exists nothing is downloaded and the existing file is returned. Otherwise the
 * content goes through a DocumentFile stream on external storage (Lollipop and later) or a plain
 * FileOutputStream. onPostExecute routes the returned file, null on failure, to onOpenComplete or
 * onDownloadSuccess.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class DownloadGoogleFileTask extends AsyncTask<Void, Void, File> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private com.google.api.services.drive.Drive mService = null;
    private Exception mLastError = null;
    String path;
    GoogleApiClient mGoogleApiClient;
    TaskDelegate delegate;
    FileItem item;

    GoogleAccountCredential credential;
    private int action;

    public DownloadGoogleFileTask(GoogleAccountCredential credential, TaskDelegate delegate, FileItem hashedName, String path, int action) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new com.google.api.services.drive.Drive.Builder(
                transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
        this.delegate = delegate;
        this.path = path;
        this.credential = credential;
        this.item = hashedName;
        this.action = action;
    }

    @Override
    protected File doInBackground(Void... params) {

        File targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // path must not be null; only an empty string selects the Downloads default.
        if (!path.isEmpty()) {
            targetDir = new File(path);
        }
        File targetFile = new File(targetDir, item.getName());
        // Example: with target /sdcard/Download and name ../a.txt the canonical path is
        // /sdcard/a.txt, outside the directory, so nothing is written and null is returned.
        if (!isInsideDirectory(targetDir, targetFile)) {
            Timber.d("File name does not resolve inside the target directory: " + item.getName());
            return null;
        }
        // An existing file is kept as is and returned, so a second run neither downloads again nor
        // overwrites it.
        if (!targetFile.exists()) {
            OutputStream outputStream = null;
            try {
                if (FileUtils.isOnExternalStorage(targetFile)) {
                    // Before Lollipop no stream is opened for external storage, so the null check
                    // below returns null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { ///sdcard

                        DocumentFile file = FileUtils.getDocumentFile(targetFile, false);
                        outputStream = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(file.getUri());
                    }
                } else {
                    outputStream = new FileOutputStream(targetFile);
                }
                if (outputStream == null) {
                    return null;
                }
                // executeMediaAndDownloadTo fetches the file's content rather than its metadata
                // and writes it straight into the stream.
                mService.files().get(item.getFileId()).
                        executeMediaAndDownloadTo(outputStream);
            } catch (IOException e) {
                Timber.d(e);
                targetFile.delete();
                return null;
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

        // Returns the planned file; a failed download returns null and leaves no partial file.
        return targetFile;
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as /sdcard/Download2/x from matching
            // /sdcard/Download; a canonicalisation failure counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            Timber.d(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(File output) {
        super.onPostExecute(output);
        // Action 0 with the default directory means open, so onOpenComplete gets the item and
        // file. Otherwise actions 0 to 3 go to onDownloadSuccess, for example action 0 with path
        // /x; any other action calls nothing. A null output is passed on unchanged.
        if (path.isEmpty() && action == 0) {
            delegate.onOpenComplete(item, output);
        } else if (action == 1 || 2 == action || action == 0 || 3 == action) {
            delegate.onDownloadSuccess(output, action);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public interface TaskDelegate {
        void onOpenComplete(FileItem item, File file);

        void onDownloadSuccess(File item, int action);


    }
}
