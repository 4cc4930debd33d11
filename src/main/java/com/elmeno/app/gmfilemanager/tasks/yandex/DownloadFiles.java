/*
 * Downloads one remote file into a local folder on a background thread and hands the result to a
 * delegate. doInBackground takes the remote path as its first argument and names the local file
 * after it with FileUtils.getFileName. When no target folder was given, it uses the public
 * Downloads folder. A failure is kept in error and the returned file is dropped, so onPostExecute
 * calls onError instead of onDownloadComplete.
 */
package com.elmeno.app.gmfilemanager.tasks.yandex;

import android.os.AsyncTask;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.yandex.disk.rest.RestClient;

import java.io.File;

public class DownloadFiles extends AsyncTask<String, Void, File> {
    TaskDelegate delegate;

    Exception error;
    RestClient client;
    File target;
    String token;

    public DownloadFiles(RestClient client, TaskDelegate delegate, File target, String token) {
        this.client = client;
        this.delegate = delegate;
        this.target = target;
        this.token = token;
    }

    @Override
    protected File doInBackground(String... params) {
        File item = null;
        if (target == null) {
            target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // params[0] must be present, and the null progress listener means no progress is reported.
        item = new File(target, FileUtils.getFileName(params[0]));
        try {
            client.downloadFile(params[0], item, null);
        } catch (Exception e) {
            error = e;
            item = null;
        }

        return item;
    }

    @Override
    protected void onPostExecute(File fileItem) {
        super.onPostExecute(fileItem);
        if (error != null)
            delegate.onError(error);
        else
            delegate.onDownloadComplete(fileItem);
    }


    public interface TaskDelegate {


        void onDownloadComplete(File fileItem);

        void onError(Exception e);
    }
}
