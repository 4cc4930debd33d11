package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;

// an AsyncTask to copy or move a file or folder into another folder of the account
//
public class BoxCopyTask extends AsyncTask<Void, Void, Void> {

    private BoxSession session;
    private CopyFile item;
    private String folderId;
    private boolean copy;
    private CopyCallback callback;

    // creates a new AsyncTask
    //   - session: the open session
    //   - item: the file or folder to copy or move; its path holds the id, as the copy service hands it
    //   - folderId: the folder to copy or move it into
    //   - copy: true to copy, false to move
    //   - callback: what to do when the task finishes
    public BoxCopyTask(BoxSession session, CopyFile item, String folderId, boolean copy, CopyCallback callback) {
        this.session = session;
        this.item = item;
        this.folderId = folderId;
        this.copy = copy;
        this.callback = callback;
    }

    // does the work of copying or moving a file/folder
    @Override
    protected Void doInBackground(Void... params) {

        // Failures are only printed, so onComplete is called even when nothing was copied or moved.
        try {
            if (!item.getIsDirectory()) {
                com.box.androidsdk.content.BoxApiFile file = new com.box.androidsdk.content.BoxApiFile(session);
                if (copy) file.getCopyRequest(item.getPath(), folderId).send();
                else file.getMoveRequest(item.getPath(), folderId).send();
            } else {
                com.box.androidsdk.content.BoxApiFolder folder = new com.box.androidsdk.content.BoxApiFolder(session);
                if (copy) folder.getCopyRequest(item.getPath(), folderId).send();
                else folder.getMoveRequest(item.getPath(), folderId).send();
            }
        } catch (BoxException e) { e.printStackTrace();}

        return null;
    }

    // after the item is copied or moved, hits the callback
    @Override
    protected void onPostExecute(Void params) {
        super.onPostExecute(params);
        callback.onComplete();
    }
}
