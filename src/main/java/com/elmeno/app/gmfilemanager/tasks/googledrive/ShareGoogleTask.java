/*
 * Downloads the content of each Drive item into the public Downloads directory, one item after
 * another on the background thread. Each item is saved under its own name, and the list of local
 * files written is handed to the delegate on the main thread. A failure on one item is logged and
 * that item is skipped, so the returned list can be shorter than the input.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareGoogleTask extends AsyncTask<Void, Void, List<File>> {
    private Drive mService;


    private List<FileItem> fileItems;

    private TaskDelegate delegate;


    public ShareGoogleTask(List<FileItem> fileItems, TaskDelegate delegate, GoogleAccountCredential credential) {
        this.fileItems = fileItems;
        this.delegate = delegate;
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        List<File> files = new ArrayList<>();
        for (FileItem item : fileItems) {


            String path = item.getFileId();
            File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dirs, item.getName());
            OutputStream outputStream = null;
            try {
                // The check runs before the output stream is opened, so a rejected name creates no
                // file. A name such as ../x resolves to the parent of Downloads, fails the check,
                // and the IOException thrown here sends that item to the catch, where it is logged
                // and skipped.
                if (!isInsideDirectory(dirs, file)) {
                    throw new IOException("File name resolves outside of " + dirs.getPath() + ": " + item.getName());
                }
                outputStream = new FileOutputStream(file);
                // The item's Drive file id is used to fetch the media content, and the bytes are
                // written straight into the local file.
                mService.files().get(path)
                        .executeMediaAndDownloadTo(outputStream);
                // A file is added to the list only after the download call returns without
                // throwing.
                files.add(file);
            } catch (IOException e) {
                Timber.d(e);
            }finally {
                // The stream is closed in finally on both success and failure, and a close failure
                // is only logged.
                if (outputStream!=null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Timber.d(e);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator is appended so that /sdcard/Download does not match /sdcard/Download2/x.
     * getCanonicalPath can throw IOException, which reaches the caller's catch.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    @Override
    protected void onPostExecute(List<File> files) {
        super.onPostExecute(files);
        // Called after every run, with the files that were written, which may be an empty list.
        delegate.onShareSuccess(files);
    }

    public interface TaskDelegate {

        void onShareSuccess(List<File> files);

    }
}
