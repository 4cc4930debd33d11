/*
 * Copies or moves one Dropbox entry into a target folder on a background thread, depending on the
 * copy flag. The outcome goes to two listeners. A CopyListener gets the new metadata or the error,
 * and a CopyCallback is told whether the operation completed or failed.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;

public class CopyTask extends AsyncTask<String, Void, Metadata> {

    private CopyListener listener;
    private Exception error;
    private com.dropbox.core.v2.DbxClientV2 client;
    private CopyFile file;
    private boolean copy;
    private CopyCallback progressListener;

    public interface CopyListener {
        void onSuccess(Metadata copyReference);
        void onError(Exception e);
    }

    public CopyTask(com.dropbox.core.v2.DbxClientV2 dropboxClient, CopyListener listener,
                    CopyFile file, boolean copy, CopyCallback progressListener) {
        this.client = dropboxClient;
        this.listener = listener;
        this.file = file;
        this.copy = copy;
        this.progressListener = progressListener;
    }

    @Override
    protected Metadata doInBackground(String... params) {
        // params[0] must be the target folder path without a trailing slash. For example,
        // "/backup" with file name "a.txt" gives "/backup/a.txt".
        try {
            // Take the first param as target directory path and attach filename
            String targetPath = params[0] + "/" + file.getFileName();

            // Copy keeps the source entry, otherwise it is moved
            if (copy)
                return client.files().copy(file.getPath(), targetPath);
            else
                return client.files().move(file.getPath(), targetPath);

        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Metadata ref) {
        super.onPostExecute(ref);
        // On failure both listeners get the same exception. On success the progress callback is
        // completed before the CopyListener receives the metadata.
        if (error != null) {
            listener.onError(error);
            progressListener.onError(error);
        } else {
            progressListener.onComplete();
            listener.onSuccess(ref);
        }
    }
}
