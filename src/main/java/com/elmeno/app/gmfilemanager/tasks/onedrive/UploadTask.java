/*
 * Reads a whole local file into memory and puts those bytes as the content of an existing One
 * Drive item, on a background thread. The uploaded flag is set only after the put returns, and
 * onPostExecute uses it to decide whether the delegate hears of success. Failures are logged, and
 * the delegate gets no call for them.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import timber.log.Timber;

public class UploadTask extends AsyncTask<Void, Void, Void> {

    IOneDriveClient client;
    CopyFile source;
    String target;
    boolean uploaded;

    TaskDelegate delegate;

    public UploadTask(IOneDriveClient client, String target, CopyFile source, TaskDelegate delegate) {
        this.client = client;
        this.target = target;
        this.source = source;

        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // source.getPath() is read here as a local file path, while source.getFileName() serves
        // below as a remote item id.
        String filePath = source.getPath();
        File file = new File(filePath);

        // The buffer is sized from the file length up front, so the whole file sits in memory at
        // once.
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        BufferedInputStream buf = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            buf = new BufferedInputStream(fis);
            buf.read(bytes, 0, bytes.length);
        } catch (Exception e) {
            Timber.d(e);
            // A read failure ends the task before any upload is tried, leaving uploaded false.
            return null;
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }

        // Replaces the content of the child whose id is source.getFileName() under target.
        try {
            client.getDrive().getItems(target).getChildren().byId(source.getFileName()).getContent().buildRequest().put(bytes);
            // Reached only if put returned without throwing.
            uploaded = true;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (uploaded) {
            delegate.onUploadSuccess();
        }
    }

    public interface TaskDelegate {
        void onUploadSuccess();
    }
}
