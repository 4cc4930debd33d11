package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Brings a local file or folder into the Dropbox folder given to execute(). Files are uploaded
 * over a remote file of the same name (the local copy wins); folders are created when missing and
 * their children synced in turn. With deleteLocal set, the local copy is handed back for deletion
 * once everything is uploaded (a temporary download that is no longer needed, or a move).
 */
public class DropboxSyncTask extends AsyncTask<String, FileMetadata, Void> {

    private com.dropbox.core.v2.DbxClientV2 client;
    private FinishCallback callback;
    private File local;
    private boolean deleteLocal;
    private Exception error;

    public interface FinishCallback {
        void onMetadataReceived(FileMetadata metadata);
        void onDeleteRequested(String removePath);
        void onTaskFinished();
        void onTaskCancelled();
        void onError(Exception e);
    }

    public DropboxSyncTask(com.dropbox.core.v2.DbxClientV2 client, FinishCallback callback,
                           File local, boolean deleteLocal) {
        this.client = client;
        this.callback = callback;
        this.local = local;
        this.deleteLocal = deleteLocal;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            sync(local, params[0]);
        } catch (Exception e) {
            // The first failure stops the sync; the local copy is then kept.
            error = e;
            timber.log.Timber.e(e);
        }
        return null;
    }

    private void sync(File file, String folder) throws Exception {
        if (isCancelled())
            return;
        String path = folder + "/" + file.getName();
        if (file.isDirectory()) {
            try {
                client.files().createFolder(path);
            } catch (CreateFolderErrorException e) {
                // A folder that is already there is synced into, anything else is an error.
                if (!e.errorValue.isPath() || !e.errorValue.getPathValue().isConflict())
                    throw e;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    sync(child, path);
                }
            }
        } else {
            FileMetadata metadata = upload(file, path);
            if (metadata != null)
                publishProgress(metadata);
        }
    }

    // Upload session in UploadTask.CHUNK_SIZE pieces, committed in overwrite mode.
    private FileMetadata upload(File file, String path) throws Exception {
        long size = file.length();
        InputStream is = new FileInputStream(file);
        try {
            String sessionId = client.files().uploadSessionStart()
                    .uploadAndFinish(is, Math.min(size, UploadTask.CHUNK_SIZE))
                    .getSessionId();
            long uploaded = Math.min(size, UploadTask.CHUNK_SIZE);
            while (size - uploaded > 0) {
                // A cancelled sync leaves the session uncommitted, so no partial file appears.
                if (isCancelled())
                    return null;
                long chunk = Math.min(size - uploaded, UploadTask.CHUNK_SIZE);
                client.files().uploadSessionAppendV2(new UploadSessionCursor(sessionId, uploaded))
                        .uploadAndFinish(is, chunk);
                uploaded += chunk;
            }
            CommitInfo commitInfo = CommitInfo.newBuilder(path)
                    .withMode(WriteMode.OVERWRITE)
                    .withClientModified(new Date(file.lastModified()))
                    .build();
            return client.files().uploadSessionFinish(new UploadSessionCursor(sessionId, uploaded), commitInfo)
                    .uploadAndFinish(is, 0);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                timber.log.Timber.e(e);
            }
        }
    }

    @Override
    protected void onProgressUpdate(FileMetadata... values) {
        callback.onMetadataReceived(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (error != null) {
            callback.onError(error);
        } else {
            if (deleteLocal)
                callback.onDeleteRequested(local.getPath());
            callback.onTaskFinished();
        }
    }

    @Override
    protected void onCancelled(Void result) {
        callback.onTaskCancelled();
    }
}
