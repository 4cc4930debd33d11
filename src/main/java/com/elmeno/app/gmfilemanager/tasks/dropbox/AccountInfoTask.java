/*
 * Fetches the signed-in Dropbox account's details off the UI thread and hands the outcome to an
 * AccountListener. doInBackground delegates to loadAccount, which stores any DbxException in the
 * error field instead of throwing. onPostExecute delegates to deliverResult, which reads that
 * field on the UI thread to choose between onSuccess and onError.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;

public class AccountInfoTask extends AsyncTask<Void, Void, com.dropbox.core.v2.users.FullAccount>
{
    public interface AccountListener
    {
        void onSuccess(com.dropbox.core.v2.users.FullAccount value);
        void onError(Exception ex);
    }

    private  com.dropbox.core.v2.DbxClientV2 client;
    private AccountListener listener;
    /**
     * Set only by loadAccount on the background thread and read later by deliverResult; it stays
     * null when the call succeeds.
     */
    private Exception error;

    public AccountInfoTask(com.dropbox.core.v2.DbxClientV2 client, AccountListener listener)
    {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public com.dropbox.core.v2.users.FullAccount doInBackground(Void... params)
    {
        return loadAccount(params);
    }

    @Override
    public void onPostExecute(com.dropbox.core.v2.users.FullAccount value)
    {
        deliverResult(value);
    }

    public com.dropbox.core.v2.users.FullAccount loadAccount(Void... params)
    {
        // The exception is saved here and reported to the listener on the UI thread
        try
        {
            return client.users().getCurrentAccount();
        }
        catch (DbxException e)
        {
            e.printStackTrace();
            error = e;
        }

        return null;
    }

    public void deliverResult(com.dropbox.core.v2.users.FullAccount value) {
        super.onPostExecute(value);
        // Any null result goes to onError, even when error is still null, so the listener must
        // accept a null exception.
        if (value != null && error == null)
        {
            this.listener.onSuccess(value);
        }
        else
        {
            this.listener.onError(error);
        }
    }
}
