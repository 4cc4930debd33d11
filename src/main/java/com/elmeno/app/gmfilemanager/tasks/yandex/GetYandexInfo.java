/*
 * Fetches total and used disk space from Yandex Disk on a background thread and reports them
 * through the Google Drive info task's delegate. onPostExecute copies the two values into a Drive
 * About.StorageQuota, so this source reaches that delegate in the same shape as Drive's quota.
 * Request failures are stored in error during the background step. Any exception while building
 * the quota is also sent to onError.
 */
package com.elmeno.app.gmfilemanager.tasks.yandex;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.tasks.googledrive.DataSourceInfoGoogleTask;
import com.google.api.services.drive.model.About;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;
import com.yandex.disk.rest.json.DiskInfo;

import java.io.IOException;

public class GetYandexInfo extends AsyncTask<Void, Void, DiskInfo> {
    private Exception error;
    private RestClient client;

    private DataSourceInfoGoogleTask.TaskDelegate taskDelegate;

    public GetYandexInfo(RestClient client, DataSourceInfoGoogleTask.TaskDelegate taskDelegate) {
        this.client = client;
        this.taskDelegate = taskDelegate;
    }

    @Override
    protected DiskInfo doInBackground(Void... params) {
        try {
            return client.getDiskInfo();
        } catch (IOException | ServerIOException e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(DiskInfo aVoid) {
        super.onPostExecute(aVoid);
        if (error != null)
            taskDelegate.onError(error);
        else {
            try {
                About.StorageQuota storageQuota = new About.StorageQuota();
                storageQuota.setLimit(aVoid.getTotalSpace());
                storageQuota.setUsage(aVoid.getUsedSpace());
                taskDelegate.onInfoSuccess(storageQuota);
            } catch (Exception e) {
                error = e;
                taskDelegate.onError(error);
            }
        }
    }
}
