/*
 * Creates a OneDrive folder named folderName in a background task and then signals completion
 * through a DownloadCallback with a null file. doInBackground runs createFolder, and onPostExecute
 * runs finish, which always calls the callback. The caller therefore learns that the call ended,
 * but not whether the folder was created.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

public class CreateFolderTask extends AsyncTask<Void, Void, Void> {
    private IOneDriveClient client;
    private DownloadTask.DownloadCallback callback;
    private String folderName;
    private FileItem parent;

    public CreateFolderTask(IOneDriveClient client, String folderName, FileItem parent, DownloadTask.DownloadCallback callback) {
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

    /**
     * The parent's name is passed as its OneDrive item id, and an empty name means the drive root;
     * the item returned by create is not kept.
     */
    protected Void createFolder(Void... voids) {
        Item item = new Item();
        item.name = folderName;
        item.folder = new com.onedrive.sdk.extensions.Folder();

        if (parent.getName().isEmpty()) {
            client.getDrive().getRoot().getChildren()
                  .buildRequest().create(item);
        } else {
            client.getDrive().getItems(parent.getName()).getChildren()
                  .buildRequest().create(item);
        }

        return null;
    }

    protected void finish(Void file) {
        super.onPostExecute(file);
        // null is passed because no local file is involved.
        callback.onDownloaded(null);
    }
}
