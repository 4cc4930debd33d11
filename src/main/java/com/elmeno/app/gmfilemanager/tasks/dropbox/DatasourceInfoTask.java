/*
 * Fetches the Dropbox account's space usage off the UI thread and reports it to a TaskDelegate.
 * doInBackground calls the client, and onPostExecute, which runs afterwards on the main thread,
 * routes the result to either the success callback or the error callback.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.users.SpaceUsage;

import timber.log.Timber;

public class DatasourceInfoTask extends AsyncTask<Object, Object, SpaceUsage> {
    private DbxClientV2Base client;
    private TaskDelegate delegate;

    public DatasourceInfoTask(DbxClientV2Base client, DatasourceInfoTask.TaskDelegate delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    protected SpaceUsage doInBackground(Object... objects) {
        // Stays null when the request throws, and onPostExecute reads null as failure; the
        // DbxException itself is only logged and never reaches the delegate.
        SpaceUsage spaceUsage = null;
        try {
            spaceUsage = client.users().getSpaceUsage();
        } catch (DbxException e) {
            Timber.d(e);
        }
        return spaceUsage;
    }

    @Override
    protected void onPostExecute(SpaceUsage spaceUsage) {
        super.onPostExecute(spaceUsage);
        if (spaceUsage!=null)
            delegate.onSpaceUsageReceived(spaceUsage);
        else
            delegate.onError(new Exception("Hata oluştu."));
    }

    public interface TaskDelegate {
        void onSpaceUsageReceived(SpaceUsage spaceUsage);

        void onError(Exception e);
    }
}
