/*
 * Downloads one Dropbox file into a local folder on a background thread and reports back through a
 * TaskDelegate. doInBackground resolves the folder, using the public Downloads directory when none
 * is given, writes the file through a FileOutputStream or, for external storage on Lollipop and
 * later, a DocumentFile stream, and asks the media scanner to index it. onPostExecute, on the main
 * thread, picks the callback from the error field, the action code and the target folder.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.dropbox.core.v2.DbxClientV2;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class DownloadTask extends AsyncTask<FileItem, Void, File> {

    /**
     * Caller-chosen code that onPostExecute uses to pick a callback; on success only the values 0
     * to 3 lead to any callback.
     */
    private int action;
    private TaskDelegate delegate;
    private File target;
    private FileItem metadata;
    private DbxClientV2 dbxClient;
    /**
     * Set by doInBackground on failure and never cleared; onPostExecute tests this field, not the
     * returned File, to choose between success and onError.
     */
    private Exception error;
    public DownloadTask(DbxClientV2 dbxClient, TaskDelegate delegate, File target, int action)
    {
        this.dbxClient = dbxClient;
        this.delegate = delegate;
        this.target = target;
        this.action = action;
    }

    @Override
    public File doInBackground(FileItem... param) {
        // Only the first FileItem is used, so each execution downloads a single file.
        metadata = param[0];
        OutputStream outputStream = null;
        try {
            // Replacing a null target here also changes what onPostExecute sees: a task built with
            // action 0 and a null target compares equal to Downloads there and calls
            // onOpenComplete.
            if (target == null) {
                target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }

            File file = new File(target, metadata.getName());

            if (!target.exists()) {
                if (!target.mkdirs()) {
                    error = new RuntimeException("Unable to create directory: " + target);
                }
            } else if (!target.isDirectory()) {
                error =new IllegalStateException("Download path is not a directory: " + target);
                return null;
            }

            // An existing local file with the same name is returned without contacting Dropbox,
            // and it is reported as a successful download.
            if (file.exists())
                return file;

            if (FileUtils.isOnExternalStorage(file)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile documentFile = FileUtils.getDocumentFile(file, false);
                    outputStream = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri());
                }
            } else {
                outputStream = new FileOutputStream(file);
            }

            dbxClient.files().download(metadata.getPathLower(), metadata.getRev())
                    .download(outputStream);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            GmFileManagerApplication.getAppContext().sendBroadcast(intent);

            return file;
        } catch (final Exception e) {
            Timber.e(e);
            error = e;
            return null;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (final IOException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void onPostExecute(File result) {
        super.onPostExecute(result);
        if (error != null)
            delegate.onError(error);
        else
        {
            // Action 0 into the default Downloads folder means the file should be opened
            if (action == 0 && target.equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)))
                delegate.onOpenComplete(metadata, result);
            else if (action == 1 || 2 == action || action == 0 || 3 == action)
                delegate.onDownloadComplete(result,action);
        }
    }

    public interface TaskDelegate {
        void onError(Exception e);

        void onOpenComplete(FileItem result, File localFile);

        void onDownloadComplete(File result, final int action);
    }


}
