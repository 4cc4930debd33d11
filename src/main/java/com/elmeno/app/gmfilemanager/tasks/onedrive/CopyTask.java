package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.ItemReference;

public class CopyTask extends AsyncTask<Void, Void, Void> {

    IOneDriveClient client;
    CopyFile source;
    String target;

    TaskDelegate delegate;

    public CopyTask(IOneDriveClient client, String target, CopyFile source, TaskDelegate delegate) {
        this.client = client;
        this.target = target;
        this.source = source;

        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Reads the target item's parentReference to use as the copy destination; only its id is
        // kept, because path is cleared.
        ItemReference itemReference = client.getDrive().getItems(target).buildRequest().get().parentReference;
        itemReference.path = null;
        // The copy keeps the source file name; source.getFileName() is used both as the child id
        // and as the new name.
        client.getDrive().getItems(target).getChildren().byId(source.getFileName()).getCopy(source.getFileName(), itemReference).buildRequest().post();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns.
        delegate.onCopySuccess();
    }

    public interface TaskDelegate {
        void onCopySuccess();
    }
}
