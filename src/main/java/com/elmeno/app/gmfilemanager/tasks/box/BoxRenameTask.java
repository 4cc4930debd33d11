package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.model.FileItem;

// an AsyncTask to rename a file or folder
//
public class BoxRenameTask extends AsyncTask<Void, Void, Void> {

    private BoxSession session;
    private RenameCallback callback;
    private FileItem item;

    private String newName;

    // creates a new AsyncTask
    //   - session: the open session
    //   - callback: what to do when the rename is finished
    //   - item: the file or folder to rename
    //   - newName: the new name of the item
    public BoxRenameTask(BoxSession session, RenameCallback callback, FileItem item, String newName) {
        this.session = session;
        this.callback = callback;
        this.item = item;
        this.newName=newName;
    }

    // does the work of renaming a file/folder
    @Override
    protected Void doInBackground(Void... params) {

        // The id is read from the name, as the listing stores it. Failures are only printed, so onSuccess is called
        // even when the rename failed.
        if(!item.isDirectory() )
        {
            com.box.androidsdk.content.BoxApiFile file = new com.box.androidsdk.content.BoxApiFile(session);
            try {
                com.box.androidsdk.content.models.BoxFile f = file.getUpdateRequest(item.getName()).setName(newName).send();
            } catch (BoxException e) { e.printStackTrace();}
        }
        else {
            com.box.androidsdk.content.BoxApiFolder folder = new com.box.androidsdk.content.BoxApiFolder(session);
            try {
                com.box.androidsdk.content.models.BoxFolder f =folder.getUpdateRequest(item.getName()).setName(newName).send();
            } catch (BoxException e) { e.printStackTrace();}
        }


        return null;
    }

    // after the renaming tasks are finished, hit the callback
    @Override
    protected void onPostExecute(Void params) {
        super.onPostExecute(params);
        callback.onSuccess();
    }

    // callback interface for the task's events
    //   - onSuccess: the rename task has finished
    public static interface RenameCallback {
        void onSuccess();
    }
}
