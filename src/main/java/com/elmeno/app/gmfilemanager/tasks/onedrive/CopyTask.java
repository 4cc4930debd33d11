/*
 * Copies a One Drive item into a target folder on a background thread and reports the outcome to a
 * delegate on the UI thread. doInBackground resolves the target folder's id and posts a copy
 * request. Any ClientException is recorded in the failed flag, which onPostExecute reads to choose
 * between the delegate's success and failure callbacks.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.ItemReference;

public class CopyTask extends AsyncTask<Void, Void, Void> {

    IOneDriveClient client;
    CopyFile source;
    String target;

    TaskDelegate delegate;
    private boolean failed;

    public CopyTask(IOneDriveClient client, String target, CopyFile source, TaskDelegate delegate) {
        this.client = client;
        this.target = target;
        this.source = source;

        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The target folder is named by its id (the root's, "" in the app, as One Drive gives it);
        // the copy keeps the source's name.
        ItemReference itemReference = new ItemReference();
        try {
            // An empty target means the drive root, whose id costs one extra request before the
            // copy is posted.
            itemReference.id = target.isEmpty() ? client.getDrive().getRoot().buildRequest().get().id : target;
            // source.getPath() is passed to getItems as the item id of the item being copied.
            client.getDrive().getItems(source.getPath()).getCopy(source.getFileName(), itemReference).buildRequest().post();
        } catch (ClientException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // failed is written on the background thread and read here after doInBackground has
        // returned.
        if (!failed) {
            delegate.onCopySuccess();
        } else {
            delegate.onCopyFailed();
        }
    }

    public interface TaskDelegate {
        void onCopySuccess();

        void onCopyFailed();
    }
}
