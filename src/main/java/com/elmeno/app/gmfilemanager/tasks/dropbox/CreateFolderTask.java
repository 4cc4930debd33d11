/*
 * Creates one Dropbox folder under a parent path on a background thread and notifies a
 * CreateFolderListener on the main thread. The task always returns null, so a failure reaches
 * onPostExecute only through the error field.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;

public class CreateFolderTask extends AsyncTask<String, Void, Metadata> {

    private CreateFolderListener listener;
    private com.dropbox.core.v2.DbxClientV2 client;
    private String folderName;
    private File parentDir;
    private Exception error;

    public CreateFolderTask(com.dropbox.core.v2.DbxClientV2 client, CreateFolderListener listener,
                      File parentDir, String folderName){
        this.client = client;
        this.listener = listener;
        this.parentDir = parentDir;
        this.folderName = folderName;
    }

    @Override
    protected Metadata doInBackground(String... params) {
        // Both branches of the conditional yield parentDir.getPath(), so the path is always parent
        // path, separator, folder name. Parent "/a" with "docs" gives "/a/docs", and an empty
        // parent gives "/docs".
        String path = (parentDir.getPath().isEmpty() ? "" : parentDir.getPath())
                    + File.separator + folderName;
        try {
            client.files().createFolder(path);
        } catch (DbxException e) {
            // onError runs in onPostExecute on the main thread, and onTaskFinished still follows
            // it after a failure.
            error = e;
            timber.log.Timber.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Metadata result) {
        if (error != null) {
            listener.onError(error);
        }
        listener.onTaskFinished();
        super.onPostExecute(result);
    }

    public interface CreateFolderListener {
        void onTaskFinished();
        void onError(Exception e);
    }
}
