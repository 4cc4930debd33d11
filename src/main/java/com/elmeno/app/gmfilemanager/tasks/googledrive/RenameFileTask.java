/*
 * Renames one Drive file on a background thread and reports success or failure to a
 * RenameListener. The constructor builds a Drive client from the credential. doInBackground sends
 * a metadata-only update carrying the new name to the file's id and stores any IOException in
 * error. onUpdateFinished then runs on the main thread and calls exactly one of onError or
 * onFinished.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;

import timber.log.Timber;

public class RenameFileTask extends AsyncTask<Void, Void, Void> implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Drive drive = null;
    private RenameListener listener;
    private GoogleAccountCredential credential;
    private String previousName;
    private String newName;
    private FileItem fileEntry;
    /**
     * Written on the background thread and read in onUpdateFinished, which AsyncTask runs only
     * after doInBackground has returned.
     */
    private Exception error;

    public RenameFileTask(GoogleAccountCredential credential, RenameListener listener, FileItem fileEntry, String newName) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = null;
        jsonFactory = JacksonFactory.getDefaultInstance();
        drive = new Drive.Builder(
                transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL))
                .build();
        this.listener = listener;
        this.previousName = previousName;
        this.credential = credential;
        this.fileEntry = fileEntry;
        this.newName = newName;
    }

    @Override
    protected Void doInBackground(Void... param) {
        try {
            File fileMetadata = new File();
            fileMetadata.setName(newName);
            // Only the name is set, so the other metadata and the content stay as they are. The
            // id is in name, as the list task and the explorer hand it.
            drive.files().update(fileEntry.getName(), fileMetadata).execute();
        } catch (IOException e) {
            // Errors are logged and kept so that onError is reported after the task ends.
            Timber.d(e);
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void files) {
        onUpdateFinished(files);
    }

    /**
     * Runs on the main thread with a null argument, so the outcome is carried only by error.
     * Example: a failed update leaves error set, so onError is called and onFinished is skipped.
     */
    protected void onUpdateFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        if (error != null) {
            listener.onError(error);
            return;
        }
        listener.onFinished();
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
     * Both methods run on the main thread, and exactly one of them is called for each run of the
     * task.
     */
    public interface RenameListener {
        void onFinished();

        void onError(Exception error);
    }
}
