/*
 * Creates a One Drive folder on a background thread and then notifies a delegate. The new folder's
 * name comes from target, and its parent is the item whose id is source's path, with an empty path
 * meaning the drive root.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

import java.io.File;

public class CreateFolderOneDriveTask extends AsyncTask<Void, Void, Void> {

    IOneDriveClient client;
    FileItem source;
    String target;

    TaskDelegate delegate;

    public CreateFolderOneDriveTask(IOneDriveClient client, String target, FileItem source, TaskDelegate delegate) {
        this.client = client;
        this.target = target;
        this.source = source;
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... paths) {
        Item folder = new Item();
        // Here target is the new folder's name, not a destination; giving the item a Folder facet
        // makes the server create a folder instead of a file.
        folder.name = target;
        folder.folder = new Folder();

        if (source.getPath().isEmpty()) {
            client.getDrive().getRoot().getChildren().buildRequest().create(folder);
        } else {
            client.getDrive().getItems(source.getPath()).getChildren().buildRequest().create(folder);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onSuccess gets null, because no local File exists for a remote folder.
        delegate.onSuccess(null);
    }

    public interface TaskDelegate {
        void onSuccess(File file);
    }
}
