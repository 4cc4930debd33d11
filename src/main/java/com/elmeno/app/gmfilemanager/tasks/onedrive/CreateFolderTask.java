package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.onedrive.sdk.a.ac;
import com.onedrive.sdk.a.u;

public class CreateFolderTask extends AsyncTask<Void, Void, Void> {
    private u client;
    private DownloadTask.DownloadCallback callback;
    private String folderName;
    private FileItem parent;

    public CreateFolderTask(u client, String folderName, FileItem parent, DownloadTask.DownloadCallback callback) {
        this.client = client;
        this.folderName = folderName;
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return createFolder(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finish(aVoid);
    }

    protected Void createFolder(Void... voids) {
        ac item = new ac();
        item.c = folderName;
        item.e = new com.onedrive.sdk.a.i();

        if (parent.getName().isEmpty()) {
            client.u_().a().b()
                  .a().a(item);
        } else {
            client.u_().a(parent.getName()).b()
                  .a().a(item);
        }

        return null;
    }

    protected void finish(Void file) {
        super.onPostExecute(file);
        callback.onDownloaded(null);
    }
}
