/*
 * Fetches the Drive account's storage quota in the background and hands it to a delegate. It calls
 * onError with a fixed message when the request fails or returns no quota.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;

import timber.log.Timber;

public class DataSourceInfoGoogleTask extends AsyncTask<Void, Void, About.StorageQuota> {
    private Drive mService;
    private TaskDelegate delegate;


    public DataSourceInfoGoogleTask(Drive mService, TaskDelegate delegate) {
        this.mService = mService;
        this.delegate = delegate;
    }

    @Override
    protected About.StorageQuota doInBackground(Void... voids) {
        About.StorageQuota quota = null;
        try {
            // The fields mask limits the About response to the quota, the only part read.
            About about = mService.about().get().setFields("storageQuota").execute();
            if (about != null) {
                quota = about.getStorageQuota();
            }
        } catch (Exception e) {
            // Any exception, not just IOException, is logged and turns into a null result, which
            // onPostExecute reports as an error.
            Timber.d(e);
        }
        return quota;
    }

    @Override
    protected void onPostExecute(About.StorageQuota list) {
        super.onPostExecute(list);
        if (list != null) {
            delegate.onInfoSuccess(list);
        } else {
            delegate.onError(new Exception("Hata olu\u015ftu"));
        }
    }

    public interface TaskDelegate {
        void onInfoSuccess(About.StorageQuota quota);

        void onError(Exception ex);
    }
}
