/*
 * Creates one remote folder through the Yandex Disk REST client on a background thread, then
 * reports the outcome to a delegate on the main thread. doInBackground keeps any ServerIOException
 * or IOException in a field, and onPostExecute reads that field to choose between onError and
 * onCreationSuccess.
 */
package com.elmeno.app.gmfilemanager.tasks.yandex;

import android.os.AsyncTask;

import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;

import java.io.IOException;

public class CreateFolderYandexTask extends AsyncTask<Void, Void, Void> {
    private CreateTaskDelegate taskDelegate;
    private RestClient client;
    private String path;
    /**
     * Set only when makeFolder throws; null means the folder was created.
     */
    private Exception error;

    public CreateFolderYandexTask(RestClient client, String path, CreateTaskDelegate delegate) {
        this.client = client;
        this.path = path;
        taskDelegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            client.makeFolder(path);
        } catch (ServerIOException | IOException e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (error != null) {
            taskDelegate.onError(error);
        } else {
            taskDelegate.onCreationSuccess();
        }
    }

    public interface CreateTaskDelegate {
        void onError(Exception e);

        void onCreationSuccess();
    }
}
