package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;

// an AsyncTask to create a folder inside the given parent folder
//
public class BoxCreateFolderTask extends AsyncTask<Void, Void, Boolean> {

    private BoxSession session;
    private CreateFolderCallback callback;
    private String parentId;
    private String folderName;

    // creates a new AsyncTask
    //   - session: the open session
    //   - callback: what to do when the task finishes
    //   - parentId: the id of the folder to create the new folder in
    //   - folderName: the name of the new folder
    public BoxCreateFolderTask(BoxSession session, CreateFolderCallback callback,
                               String parentId,String folderName) {
        this.session = session;
        this.callback = callback;
        this.parentId = parentId;
        this.folderName = folderName;
    }

    // creates a new folder in the parent folder
    @Override
    protected Boolean doInBackground(Void... voids) {

        com.box.androidsdk.content.BoxApiFolder folderApi = new com.box.androidsdk.content.BoxApiFolder(session);

        // create the folder
        try {
            // A null or empty parent id becomes "0".
            if(parentId==null || parentId.equals("")) parentId="0";

            com.box.androidsdk.content.models.BoxFolder f = folderApi.getCreateRequest(parentId, folderName).send();
        } catch (BoxException e) {
            e.printStackTrace();
            // Any BoxException becomes false, and the callback receives one generic exception in
            // its place.
            return false;
        }

        return true;
    }

    // after the folder is created, pass the result on
    @Override
    protected void onPostExecute(Boolean success) {
        onCreateResult(success);
    }

    // handles the result of attempting to create a folder
    protected void onCreateResult(Boolean success) {

        if (success) {
            // we're done, so invoke our callback
            this.callback.onSuccess();
        } else {
            this.callback.onError(new Exception("Couldn't create box folder"));
        }

        // The item's id is read from getParentPath; the list-item code fills that field with the
        // same value as the name.
        super.onPostExecute(success);
    }

    // callback for create folder events
    //   - onSuccess: create succeeded
    //   - onError: create failed
    public static interface CreateFolderCallback {
        void onSuccess();
        void onError(Exception e);
    }
}
