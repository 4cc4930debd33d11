/*
 * Downloads a list of Dropbox files into one local directory on a background thread, then reports
 * the local files or an error to a BatchDownloadListener. Each item is streamed into a file named
 * after the item, announced to the media scanner and added to the result list. A failure on one
 * item is stored, and the loop carries on with the next item. The stored error field, not the
 * result list, decides which callback onPostExecute calls.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BatchDownloadTask extends AsyncTask<Void, Void, List<File>> {
    private BatchDownloadListener listener;
    private com.dropbox.core.v2.DbxClientV2 client;
    /**
     * Holds the last failure seen in doInBackground. Any non-null value makes onPostExecute call
     * onError, even when other items were written.
     */
    private Exception error;
    private List<FileItem> items;
    private File directory;

    public BatchDownloadTask(com.dropbox.core.v2.DbxClientV2 client,
                             BatchDownloadListener listener, File parent,
                             List<FileItem> items) {
        this.client = client;
        this.listener = listener;
        this.directory = parent;
        this.items = items;
    }

    @Override
    public List<File> doInBackground(Void... params) {

        java.io.File file;
        List<File> result = new ArrayList<>();
        for (FileItem item : items) {
            OutputStream outputStream = null;
            try {
                // Make sure the download paths exists.
                if (directory == null)
                    directory = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
                // create file path depending on directory
                file = new File(directory, item.getName());

                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        error = new RuntimeException("Unable to create directory: " + directory);
                    }
                } else if (!directory.isDirectory()) {
                    // A path that exists but is not a directory ends the whole batch. Returning
                    // null skips the remaining items, and onPostExecute reports the stored error.
                    error = new IllegalStateException("Download path is not a directory: " + directory);
                    return null;
                }

                outputStream = new FileOutputStream(file);
                // Downloads the exact revision stored on the item and writes the bytes straight
                // into the open file stream.
                client.files().download(item.getPath(), item.getRevision()).download(outputStream);

                // The broadcast asks the media scanner to index the new file so it appears in
                // media apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                GmFileManagerApplication.getAppContext().sendBroadcast(mediaScanIntent);

                result.add(file);
            } catch (Exception e) {
                timber.log.Timber.e(e);
                error = e;
            } finally {
                // The stream is closed after every item, whether it succeeded or failed, so no
                // file handle stays open across iterations.
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    timber.log.Timber.e(e);
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(List<File> result) {
        super.onPostExecute(result);
        if (error != null)
            listener.onError(error);
        else
            listener.onFilesPicked(result);
    }

    public interface BatchDownloadListener {
        void onFilesPicked(List<File> files);

        void onError(Exception e);
    }
}
