/*
 * Creates one folder on a Yandex Disk through the REST client on a background thread, then reports
 * the outcome to a CreateFolderCallback on the main thread. doInBackground stores any failure in
 * error, and onPostExecute hands off to onResult, which picks onSuccess or onError by whether
 * error was set.
 */
package com.elmeno.app.gmfilemanager.tasks.cloud;

import android.os.AsyncTask;

import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;

import java.io.IOException;

public class CreateFolderTask extends AsyncTask<Void, Void, Void> {

    private RestClient client;
    private Exception error;
    private CreateFolderCallback callback;
    private String folderPath;

    public CreateFolderTask(RestClient restClient, String folderPath, CreateFolderCallback callback) {
        this.client = restClient;
        this.folderPath = folderPath;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            client.makeFolder(folderPath);

        } catch (ServerIOException | IOException e) {
            // Only these two exception types are caught; onResult reads the field later, and
            // AsyncTask makes a field set in doInBackground visible in onPostExecute.
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onResult(aVoid);
    }

    protected void onResult(Void result) {
        super.onPostExecute(result);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    public interface CreateFolderCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
