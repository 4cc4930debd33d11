/*
 * Copies one Google Drive file on a background thread and tells a delegate the outcome. The
 * constructor builds its own Drive client from the account credential. doInBackground sends a
 * single copy request for the target's file id, names the copy from the target's file name, and
 * keeps any IOException in a field. onPostExecute, on the UI thread, reads that field to choose
 * between onError and onCopyFinished.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class CopyGoogleFileTask extends AsyncTask<String, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private com.google.api.services.drive.Drive mService = null;
    private Exception mLastError = null;
    String path;
    GoogleApiClient mGoogleApiClient;
    TaskDelegate delegate;
    FileItem item;
    String newName;
    private CopyFile target;
    private boolean isCopy;

    GoogleAccountCredential credential;
    private Exception error;

    public CopyGoogleFileTask(GoogleAccountCredential credential, TaskDelegate delegate, CopyFile target, boolean isCopy) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The client is built per task from the passed credential, so each request authenticates
        // as that account.
        mService = new com.google.api.services.drive.Drive.Builder(
                transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
        this.delegate = delegate;
        this.target = target;
        this.isCopy = isCopy;
    }

    /**
     * Ignores params and always returns null; the copy keeps the source's name, and errors are
     * logged and kept so the delegate is told the outcome after execution.
     */
    @Override
    protected List<FileItem> doInBackground(String... params) {
        // Only the name is set on the new metadata; Drive takes the remaining properties of the
        // copy from the source file.
        File copiedFile = new File();
        copiedFile.setName(target.getFileName());
        try {
            mService.files().copy(target.getFileId(), copiedFile).execute();
        } catch (IOException e) {
            Timber.d(e);
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<FileItem> result) {
        // AsyncTask makes fields written in doInBackground visible here, so error reflects the
        // request's outcome; exactly one delegate method is called per completed run.
        if (error != null) {
            delegate.onError(error);
        } else {
            delegate.onCopyFinished(null);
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
        /**
         * Receives null from this task, since the copy response is not kept.
         */
        void onCopyFinished(Metadata result);

        void onError(Exception ex);
    }
}
