/*
 * Deletes a OneDrive item in a background task and then notifies up to two listeners on the UI
 * thread. The item's name is passed as its OneDrive id. finish always calls
 * DeleteCallback.onDeleted, and calls the Callback2 listener only when one was given.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.onedrive.sdk.extensions.IOneDriveClient;

public class DeleteTask extends AsyncTask<Void, Void, Void> {
    private IOneDriveClient client;
    /**
     * Optional: finish checks it for null, but not callback.
     */
    private Callback2 listener;
    private DeleteCallback callback;
    private FileItem item;

    public DeleteTask(IOneDriveClient client, FileItem item, DeleteCallback callback, Callback2 listener) {
        this.client = client;
        this.item = item;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return deleteItem(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid){
        finish(aVoid);
    }

    protected Void deleteItem(Void... voids) {
        client.getDrive().getItems(item.getName()).buildRequest().delete();
        return null;
    }

    protected void finish(Void file) {
        super.onPostExecute(file);
        callback.onDeleted();
        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
