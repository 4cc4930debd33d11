package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

// an AsyncTask to delete a file or folder
//
public class BoxDeleteTask extends AsyncTask<Void, Void, List<FileItem>> {

    private BoxSession session;
    private DeleteCallback callback;
    private FileItem item;
    private Callback2 listener;

    // creates a new AsyncTask
    //   - session: the open session
    //   - callback: the delete callback
    //   - item: the file or folder to delete
    //   - listener: what to do when the task finishes
    public BoxDeleteTask(BoxSession session, DeleteCallback callback, FileItem item, Callback2 listener) {
        this.session = session;
        this.callback = callback;
        this.item = item;
        this.listener = listener;
    }

    // does the work of deleting a file or folder
    @Override
    protected List<FileItem> doInBackground(Void... voids) {

        try {
            // delete the folder or the file; the item is a folder if its folder info can be loaded
            com.box.androidsdk.content.BoxApiFolder folder = new com.box.androidsdk.content.BoxApiFolder(session);
            boolean isFolder;
            try {
                folder.getInfoRequest(item.getName()).send();
                isFolder = true;
            } catch (BoxException e) {
                isFolder = false;
            }
            if(isFolder) {
                folder.getDeleteRequest(item.getName()).send();
            }
            else {
                com.box.androidsdk.content.BoxApiFile file = new com.box.androidsdk.content.BoxApiFile(session);
                file.getDeleteRequest(item.getName()).send();
            }
        } catch (BoxException e) {
            e.printStackTrace();
            // Returns null on success and on failure alike, so onComplete runs either way and
            // cannot tell whether the item was deleted.
            return null;
        }

        return null;
    }

    // after the item is deleted, hits the callback
    @Override
    protected void onPostExecute(List<FileItem> fileitems) {
        super.onPostExecute(fileitems);
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static interface DeleteCallback {
    }
}
