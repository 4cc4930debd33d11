/*
 * Creates one folder on Google Drive in the background and reports success or failure to a
 * RenameFileTask.RenameListener on the main thread. The request asks only for the new file's id,
 * and success means an id came back non-empty; otherwise onError receives the stored IO exception
 * or, if none was caught, a plain Exception.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;

import java.io.IOException;

import timber.log.Timber;

public class CreateDriveFolderTask extends AsyncTask<Boolean, Void, Boolean> {

    private String folderName;
    private String parentId;
    private RenameFileTask.RenameListener callback;
    private android.app.Activity activity;

    private Drive drive;
    private Exception error;

    public CreateDriveFolderTask(Drive drive, String parentId, android.app.Activity activity, String folderName, RenameFileTask.RenameListener callback) {
        this.drive = drive;
        this.parentId = parentId;
        this.activity = activity;
        this.folderName = folderName;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Boolean... booleans) {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();

        metadata.setName(folderName);
        // The parent id "-" stands for no parent, so the folder is created without parents set.
        if (!"-".equals(parentId))
            metadata.setParents(java.util.Collections.singletonList(parentId));
        // This MIME type is what makes Drive create a folder rather than an empty file.
        metadata.setMimeType("application/vnd.google-apps.folder");

        com.google.api.services.drive.model.File file = null;
        try {
            file = drive.files().create(metadata)
                    .setFields("id")
                    .execute();
        } catch (IOException e) {
            // On an IO error the exception is kept and reported once from onResult on the main
            // thread.
            error = e;
            Timber.e(e);
        }
        if (file != null && file.getId() != null && !file.getId().isEmpty()) {
            return true;
        }
        return false;
    }

    protected void onResult(Boolean result) {
        if (result) {
            callback.onFinished();
        } else {
            // A false result with no caught exception, such as a response without an id, still
            // gets an Exception, so onError never receives null.
            callback.onError(error != null ? error : new Exception());
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onResult(aBoolean);
    }
}
