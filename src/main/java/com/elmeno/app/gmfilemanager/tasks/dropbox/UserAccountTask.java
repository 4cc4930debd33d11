/*
 * Fetches the signed-in Dropbox account on a background thread and passes it to onAccountReceived,
 * or passes the caught DbxException to onError.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

public class UserAccountTask extends AsyncTask<Void, Void, FullAccount> {

    private DbxClientV2 dbxClient;
    private TaskDelegate delegate;
    private Exception error;

    public interface TaskDelegate {
        void onAccountReceived(FullAccount result);

        void onError(Exception error);
    }

    public UserAccountTask(DbxClientV2 dbxClient, TaskDelegate delegate) {
        this.dbxClient = dbxClient;
        this.delegate = delegate;
    }

    @Override
    public FullAccount doInBackground(Void... params) {
        try {
            return dbxClient.users().getCurrentAccount();
        } catch (DbxException e) {
            e.printStackTrace();
            error = e;
        }
        // A null result marks failure, and onPostExecute then reports the stored error.
        return null;
    }

    @Override
    public void onPostExecute(FullAccount result) {
        super.onPostExecute(result);
        // Both checks must pass before the account is delivered.
        if (result != null && error == null) {
            delegate.onAccountReceived(result);
        } else {
            delegate.onError(error);
        }
    }
}
