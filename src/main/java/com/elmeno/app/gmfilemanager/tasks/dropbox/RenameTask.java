/*
 * Renames a Dropbox entry on a background thread by moving it to a new path in the same folder,
 * and reports the outcome to a RenameListener. The item's name holds the entry's full path here
 * and serves both as the move source and as the base for the target.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.model.FileItem;

public class RenameTask extends AsyncTask<String, Void, Metadata> {

        private RenameListener listener;
        private com.dropbox.core.v2.DbxClientV2 client;
        private Exception error;
        private FileItem item;

        public RenameTask(com.dropbox.core.v2.DbxClientV2 client,
                          RenameListener listener, FileItem item) {
            this.client = client;
            this.listener = listener;
            this.item = item;
        }

        @Override
        protected Metadata doInBackground(String... params) {

            // The new name replaces the last path segment, so "/docs/old.txt" with "new.txt" gives
            // "/docs/new.txt". The path (in name) must contain "/", or substring throws.
            String newPath = item.getName().substring(0,
                    item.getName().lastIndexOf("/")) + "/" + params[0];
            try {
                // A DbxException from move is stored for onPostExecute. The returned metadata is
                // not passed to the listener.
                return client.files().move(item.getName(), newPath);
            } catch (DbxException e) {
                error = e;
                timber.log.Timber.d(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Metadata result) {
            super.onPostExecute(result);
            // Exactly one callback runs: onError on failure, and onTaskFinished otherwise.
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onTaskFinished();
            }
        }

        public interface RenameListener {
            void onTaskFinished();
            void onError(Exception e);
        }
    }
