/*
 * Deletes one Google Drive file, identified by the FileItem's file id, on a background thread. The
 * constructor builds its own Drive client from the account credential and keeps the credential,
 * delegate and item. doInBackground sends the delete request, logs any IOException and always
 * returns null.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class DeleteGoogleFileTask extends AsyncTask<Void, Void, List<FileItem>> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private com.google.api.services.drive.Drive mService = null;
    private Exception mLastError = null;
    String path;
    GoogleApiClient mGoogleApiClient;
    GetGoogleFilesTask.TaskDelegate delegate;
    FileItem item;

    GoogleAccountCredential credential;

    /**
     * hashedName is the item to delete; its file id is logged and then sent as the request key.
     */
    public DeleteGoogleFileTask(GoogleAccountCredential credential, GetGoogleFilesTask.TaskDelegate delegate, FileItem hashedName) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new com.google.api.services.drive.Drive.Builder(
                transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
        this.delegate = delegate;
        this.credential = credential;
        this.item = hashedName;


    }

    @Override
    protected List<FileItem> doInBackground(Void... params) {
        Log.w("FILEID", item.getFileId());
        try {
            // In Drive v3, delete removes the file permanently instead of moving it to the trash.
            mService.files().delete(item.getFileId()).execute();
        } catch (IOException e) {
            // Only IOException is caught; the failure is logged and the task still completes with
            // a null result.
            Timber.e(e);
        }
        return null;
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
}
