/*
 * Downloads each selected Dropbox file into a local directory in the background, using the public
 * Downloads folder when no target is given. It asks the media scanner to index each written file
 * and reports the list of local File objects to the delegate. A failure on one item is stored in
 * error and the loop moves on to the next item. Because onPostExecute checks error first, any
 * stored failure replaces the whole result with an onError call.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dropbox.core.v2.DbxClientV2;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareTask extends AsyncTask<Void, Void, List<File>> {

    private DbxClientV2 dbxClient;
    private TaskDelegate delegate;
    private File targetPath;
    private List<FileItem> shareList;
    private Exception error;

    public interface TaskDelegate {
        void onSharingReady(List<File> result);

        void onError(Exception error);
    }

    public ShareTask(DbxClientV2 dbxClient, TaskDelegate delegate, File targetPath, List<FileItem> shareList) {
        this.dbxClient = dbxClient;
        this.delegate = delegate;
        this.targetPath = targetPath;
        this.shareList = shareList;
    }

    @Override
    public List<File> doInBackground(Void... params) {

        List<File> result = new ArrayList<>();
        for (FileItem item : shareList) {
            OutputStream downloadFile = null;
            try {
                if (targetPath == null) {
                    // This is resolved on the first iteration and assigned to the field, so later
                    // items reuse the same directory.
                    targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }
                // The local name is the Dropbox item name, so an existing file with that name is
                // overwritten.
                File file = new File(targetPath, item.getName());
                if (!targetPath.exists()) {
                    if (!targetPath.mkdirs()) {
                        error = new RuntimeException("Unable to create directory: " + targetPath);
                    }
                } else if (!targetPath.isDirectory()) {
                    error = new IllegalStateException("Download path is not a directory: " + targetPath);
                    // A target that is not a directory stops all remaining items. onPostExecute
                    // then sees error set and never uses the null.
                    return null;
                }
                downloadFile = new FileOutputStream(file);
                // Streams the revision captured at listing time straight into the open local file.
                dbxClient.files().download(item.getPathLower(), item.getRev()).download(downloadFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                // The broadcast lets other apps see the new file without waiting for a rescan.
                GmFileManagerApplication.getAppContext().sendBroadcast(mediaScanIntent);
                result.add(file);
            } catch (Exception e) {
                Timber.e(e);
                error = e;
            } finally {
                // Closes the stream for each item, including items whose download failed.
                if (null != downloadFile) {
                    try {
                        downloadFile.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
            }

        }
        return result;
    }

    @Override
    public void onPostExecute(List<File> result) {
        super.onPostExecute(result);
        if (error != null) {
            delegate.onError(error);
        } else {
            delegate.onSharingReady(result);
        }
    }
}
