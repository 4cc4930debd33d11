/*
 * Fetches disk usage from the Yandex Disk REST client in the background and delivers it as a
 * Google Drive About.StorageQuota, so the same StorageQuotaCallback serves both services. A fetch
 * failure is kept in error and reported from onResult; otherwise the DiskInfo numbers are copied
 * into a new quota object.
 */
package com.elmeno.app.gmfilemanager.tasks.cloud;

import android.os.AsyncTask;

import com.google.api.services.drive.model.About;
import com.elmeno.app.gmfilemanager.tasks.googledrive.StorageQuotaTask;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;
import com.yandex.disk.rest.json.DiskInfo;

import java.io.IOException;

public class DiskInfoTask extends AsyncTask<Void, Void, DiskInfo> {

    private RestClient client;
    private Exception error;
    private StorageQuotaTask.StorageQuotaCallback callback;

    public DiskInfoTask(RestClient restClient, StorageQuotaTask.StorageQuotaCallback callback) {
        this.client = restClient;
        this.callback = callback;
    }

    @Override
    protected DiskInfo doInBackground(Void... voids) {

        DiskInfo info = null;
        try {
            info = client.getDiskInfo();
        } catch (IOException | ServerIOException e) {
            error = e;
        }
        return info;

    }

    @Override
    protected void onPostExecute(DiskInfo diskInfo) {
        onResult(diskInfo);
    }

    protected void onResult(DiskInfo result) {
        super.onPostExecute(result);
        if (error != null) {
            callback.onError(error);
        } else {
            try {
                // Total space becomes the quota's limit and used space its usage; any exception
                // while copying them goes to onError instead of onInfoSuccess.
                About.StorageQuota storageQuota = new About.StorageQuota();
                storageQuota.setLimit(result.getTotalSpace());
                storageQuota.setUsage(result.getUsedSpace());
                callback.onInfoSuccess(storageQuota);
            }catch (Exception e){
                error=e;
                callback.onError(error);
            }

        }
    }
}
