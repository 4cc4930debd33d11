/*
 * Uploads one local file into a Dropbox folder on a background thread and reports the result to an
 * UploadListener. Files smaller than one chunk go up in a single request. Larger files go through
 * an upload session in chunks of CHUNK_SIZE bytes. On success the listener gets either the new
 * FileMetadata or the local file path, depending on returnMetadata.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class UploadTask extends AsyncTask<String, Void, FileMetadata> {
    // Size of one upload session chunk (8 MiB)
    static final long CHUNK_SIZE = 8l * 1024l * 1024l;
    private com.dropbox.core.v2.DbxClientV2 client;
    private UploadListener listener;
    private Exception error;
    private File file;
    private boolean returnMetadata;

    public UploadTask(com.dropbox.core.v2.DbxClientV2 client,
                      UploadListener listener, File file, boolean returnMetadata) {
        this.client = client;
        this.listener = listener;
        this.file = file;
        this.returnMetadata = returnMetadata;
    }

    @Override
    protected FileMetadata doInBackground(String... params) {
        long size = file.length();
        InputStream is = null;
        // params[0] is the Dropbox folder path. "/docs" with file "a.pdf" gives "/docs/a.pdf".
        String dropboxPath = String.format("%s/%s", params[0], file.getName());

        try {
            // Files smaller than one chunk are uploaded in a single request
            if (size < CHUNK_SIZE) {
                is = new FileInputStream(file);
                // This is a single request. WriteMode.ADD never overwrites an existing file, and
                // the client-modified time is the local last-modified time.
                return client.files()
                        .uploadBuilder(dropboxPath)
                        .withMode(WriteMode.ADD)
                        .withClientModified(new Date(file.lastModified()))
                        .uploadAndFinish(is);
            }
            is = new FileInputStream(file);
            String sessionId = client.files()
                    .uploadSessionStart()
                    .uploadAndFinish(is, CHUNK_SIZE)
                    .getSessionId();

            // The start call sent exactly CHUNK_SIZE bytes, because this path is taken only when
            // size is at least CHUNK_SIZE.
            long uploaded = CHUNK_SIZE;
            UploadSessionCursor cursor =
                    new UploadSessionCursor(sessionId, uploaded);
            // Chunks are appended while more than one chunk remains. A 16 MiB file appends nothing
            // and finishes with 8 MiB. A 30 MiB file appends twice, up to 24 MiB, and finishes
            // with 6 MiB.
            while ((size - uploaded) >
                    CHUNK_SIZE) {
                client.files().uploadSessionAppendV2(cursor).uploadAndFinish(is, CHUNK_SIZE);
                uploaded += CHUNK_SIZE;
                cursor = new UploadSessionCursor(sessionId, uploaded);
            }

            CommitInfo commitInfo = CommitInfo.newBuilder(dropboxPath)
                    .withMode(WriteMode.ADD)
                    .withClientModified(new Date(file.lastModified()))
                    .build();
            // bytesLeft ranges from 0, for a file of exactly CHUNK_SIZE, up to CHUNK_SIZE. The
            // finish call sends those bytes and commits the file at dropboxPath.
            long bytesLeft = size - uploaded;
            return client.files().uploadSessionFinish(cursor, commitInfo)
                    .uploadAndFinish(is, bytesLeft);

        } catch (Exception e) {
            // Any exception, including IO errors on the local file, is stored, and the method
            // falls through to return null.
            error = e;
            timber.log.Timber.e(e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                timber.log.Timber.e(e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(FileMetadata fileMetadata) {
        super.onPostExecute(fileMetadata);
        if (error != null)
            listener.onError(error);
        else {
            if (returnMetadata)
                listener.onSuccess(fileMetadata);
            else
                listener.onLocalPath(file.getPath());
        }
    }

    public interface UploadListener {
        void onSuccess(FileMetadata metadata);

        void onError(Exception e);

        void onLocalPath(String localPath);
    }
}
