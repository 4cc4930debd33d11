/*
 * Builds a Drive client from the account credential in the constructor, then doInBackground sends
 * one metadata update that sets a new name on the item's file id. An IOException is kept in a
 * field rather than thrown. AsyncTask runs onPostExecute on the main thread after doInBackground
 * returns, and onPostExecute reads that field to choose the delegate callback. The GoogleApiClient
 * callback methods have empty bodies.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;

import timber.log.Timber;

/**
 * Renames one Drive file by id on a background thread. The delegate's onFinished runs afterwards
 * when the update succeeded, and its onError runs when it failed.
 */
public class RenameGoogleFileTask extends AsyncTask<Void, Void, Void>
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Written on the background thread only when the update throws IOException, and read in
     * onPostExecute. AsyncTask runs the two in that order, so the read sees the write; it stays
     * null on success.
     */
    private Exception error;

    private Drive mService = null;
    private Exception mLastError = null;

    TaskDelegate delegate;
    String path;
    GoogleAccountCredential credential;
    GoogleApiClient mGoogleApiClient;
    FileItem item;
    String newName;

    public RenameGoogleFileTask( GoogleAccountCredential credential , TaskDelegate delegate , FileItem item , String newName  )
    {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The client is built on the calling thread, but no request is sent until doInBackground
        // calls execute(), which blocks until the server answers.
        mService = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
        this.delegate = delegate;
        this.path = path;
        this.credential = credential;
        this.item = item;
        this.newName = newName;
    }
    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Only the name is set on this metadata object, so the update sends just the name and
            // leaves the file's other properties as they are.
            File fileMetadata = new File();
            fileMetadata.setName(newName );
            // The file is addressed by the item's Drive id, not by a path. Only IOException is
            // caught, so a runtime exception from this call is not turned into an onError call.
            mService.files().update(item.getFileId(), fileMetadata).execute();
        } catch (IOException e) {
            Timber.d(e);
            error = e;
        }
        return null;    }

    @Override
    protected void onPostExecute( Void values) {
        super.onPostExecute(values);

        // Exactly one delegate method runs for each execution of the task, chosen by whether the
        // update recorded an error.
        if (error != null) {
            delegate.onError(error);
        } else {
            delegate.onFinished();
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

    /**
     * Implemented by the caller to learn the outcome; both methods are called on the main thread
     * from onPostExecute.
     */
    public interface TaskDelegate {

        void onError(Exception e);

        void onFinished();


    }
}
