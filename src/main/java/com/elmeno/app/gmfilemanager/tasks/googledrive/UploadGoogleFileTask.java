/*
 * Uploads one local file described by a CopyFile to Drive as a new file, optionally placed in a
 * parent folder whose id is the first argument passed to execute. For a move, the local source is
 * deleted once the upload succeeded. The outcome is kept in the error field and reported from
 * onPostExecute on the main thread, as either onError or onUploadComplete.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UploadGoogleFileTask extends AsyncTask<String, Void, List<FileItem>>
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Exception error;
    private Drive mService = null;
    private Exception mLastError = null;
    TaskDelegate delegate;
    String path;
    GoogleAccountCredential credential;
    GoogleApiClient mGoogleApiClient;
    private CopyFile target;
    /**
     * True keeps the local source after upload; false treats the operation as a move and deletes
     * it.
     */
    private boolean isCopy;

    public UploadGoogleFileTask(GoogleAccountCredential credential, TaskDelegate delegate, CopyFile target, boolean isCopy) {

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();

        this.delegate = delegate;
        this.target = target;
        this.isCopy = isCopy;
    }

    @Override
    protected List<FileItem> doInBackground(String... strings) {
        File fileMetadata = new File();
        fileMetadata.setName(target.getFileName());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Android's MimeTypeMap maps the extension to a MIME type and may give null for an unknown
        // extension. The same value is used for both the metadata and the uploaded content.
        String mimeType = mime.getMimeTypeFromExtension(target.getFileExtension());
        fileMetadata.setMimeType(mimeType);
        // execute must be called with at least one argument. An empty string or "-" sets no
        // parents, so Drive creates the file in the root of My Drive; execute("abc") puts it in
        // the folder with id abc.
        if (!strings[0].isEmpty() && !"-".equals(strings[0])){
            List<String> parents = new ArrayList<>();
            parents.add(strings[0]);
            fileMetadata.setParents(parents);
        }

        java.io.File filePath = new java.io.File(target.getPath());
        // FileContent reads the file from disk while create().execute() is running, not when it is
        // constructed.
        FileContent mediaContent = new FileContent(mimeType, filePath);
        try {
            mService.files().create(fileMetadata, mediaContent).execute();
        } catch (IOException e) {
            Timber.d(e);
            error = e;
        }

        // A move only removes the local source once the upload succeeded
        if (!isCopy && error == null) {
            // A failure in forceDeleteDirectory is only logged. error stays null, so the delegate
            // still receives onUploadComplete.
            if (filePath.isDirectory()) {
                try {
                    FileUtils.forceDeleteDirectory(filePath);
                } catch (IOException e) {
                    Timber.e(e);
                }
            } else {
                // The result of deleteFile is not checked, so this step does not affect the
                // callback either.
                FileUtils.deleteFile(filePath);

            }
        }

        // onPostExecute never reads the returned list; only the error field decides the callback.
        return null;
    }

    @Override
    protected void onPostExecute(List<FileItem> items) {
        super.onPostExecute(items);
        if (error != null) {
            delegate.onError(error);
        } else {
            delegate.onUploadComplete();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Implemented by the caller; this task calls only onUploadComplete or onError, from
     * onPostExecute.
     */
    public interface TaskDelegate {
        void onUploadComplete();

        void onMoveComplete(String s);

        void onError(Exception error);
    }
}
