/*
 * Reads the Google Drive account's storage quota in the background and passes it to a
 * StorageQuotaCallback on the main thread; the same callback type is also fed by the Yandex disk
 * task in the cloud package.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;

import timber.log.Timber;

public class StorageQuotaTask extends AsyncTask<Void, Void, About.StorageQuota> {
    private Drive drive;
    private StorageQuotaCallback callback;

    public StorageQuotaTask(Drive drive, StorageQuotaCallback callback) {
        this.drive = drive;
        this.callback = callback;
    }

    @Override
    protected About.StorageQuota doInBackground(Void... voids) {
        try {
            // Only the storageQuota field is requested; any exception is logged and turns into a
            // null result.
            About about = drive.about().get()
                    .setFields("storageQuota")
                    .execute();
            if (about != null)
                return about.getStorageQuota();
            else return null;
        } catch (Exception e) {
            Timber.d(e);
        }
        return null;
    }

    protected void onResult(About.StorageQuota quota) {
        super.onPostExecute(quota);
        // A null quota is the only failure signal, so onError gets a fixed-message Exception
        // rather than the logged cause.
        if (quota != null) {
            callback.onInfoSuccess(quota);
        } else {
            callback.onError(new Exception("Hata olu\u015ftu"));
        }
    }

    @Override
    protected void onPostExecute(About.StorageQuota storageQuota) {
        onResult(storageQuota);
    }

    public interface StorageQuotaCallback {
        void onInfoSuccess(About.StorageQuota storageQuota);

        void onError(Exception exception);
    }
}
