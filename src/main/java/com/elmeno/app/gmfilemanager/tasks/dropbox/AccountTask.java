/*
 * Fetches the signed-in user's Dropbox account off the main thread and passes it to an
 * AccountListener. doInBackground returns null when the Dropbox call throws, and onPostExecute
 * turns that null into the listener's error callback with a fixed message.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.users.FullAccount;

public class AccountTask extends AsyncTask<Object, Void, FullAccount> {

        private AccountListener listener;
        private com.dropbox.core.v2.DbxClientV2Base client;

        public AccountTask(com.dropbox.core.v2.DbxClientV2Base client, AccountListener listener){
            this.client = client;
            this.listener = listener;
        }

        @Override
        protected FullAccount doInBackground(Object... params) {
            try {
                return client.users().getCurrentAccount();
            } catch (DbxException e) {
                // A DbxException is only logged at debug level. The null return is the only signal
                // onPostExecute gets that the call failed.
                timber.log.Timber.d(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(FullAccount result) {
            super.onPostExecute(result);
            if (result != null)
                listener.onSuccess(result);
            else
                listener.onError(new Exception("Hata oluştu."));
        }

        public interface AccountListener {
            void onSuccess(FullAccount account);
            void onError(Exception e);
        }
}
