/*
 * Creates a folder in Google Drive on a background thread, either under the parent whose id is in
 * path or at the Drive root when path is "-". Success is judged only by the response carrying a
 * non-empty id. The delegate, typed as the rename task's delegate, then gets onFinished, or
 * onError with the kept exception.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;

import timber.log.Timber;

public class CreateFolderGoogleFileTask extends AsyncTask<Boolean, Void, Boolean> {
    private com.google.api.services.drive.Drive mService = null;
    private String path;
    private String folderName;
    private Activity mActivity;
    private RenameGoogleFileTask.TaskDelegate taskDelegate;
    private Exception mError = null;

    public CreateFolderGoogleFileTask(com.google.api.services.drive.Drive mService, String path, Activity activity, String newName, RenameGoogleFileTask.TaskDelegate delegate) {
        this.mService = mService;
        this.path = path;
        this.mActivity = activity;
        this.folderName = newName;
        this.taskDelegate = delegate;

    }


    @Override
    protected Boolean doInBackground(Boolean... params) {
        File fileMetadata = new File();
        fileMetadata.setName(folderName);
        // Without parents Drive places the new folder in the root, which is what "-" selects.
        if (!"-".equals(path)) {
            fileMetadata.setParents(Collections.singletonList(path));
        }
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        File file = null;
        try {
            // Only the id is requested, since it is the sole field checked for success below.
            file = mService.files().create(fileMetadata)
                    .setFields("id")
                    .execute();
        } catch (IOException e) {
            // The IOException is kept and reported once, from onPostExecute.
            mError = e;
            Timber.e(e);
        }
        boolean result = false;
        if (file != null && file.getId() != null && !file.getId().isEmpty())
            result = true;
        return result;
    }

    @Override
    protected void onPostExecute(Boolean item) {
        if (item) {
            taskDelegate.onFinished();
        } else {
            // A response with a null or empty id leaves mError null, so a plain Exception is
            // passed and onError never receives null.
            taskDelegate.onError(mError != null ? mError : new Exception());
        }


        super.onPostExecute(item);
    }
}
