// Stand-in for com.onedrive.sdk.extensions.OneDriveClient (OneDrive Android SDK, not served). Its
// drive is the local folder of OneDriveLocalStore.
//
// Sign-in: the Microsoft account sign-in (a web page of login.live.com) can't run here. This
// stand-in's loginAndBuildClient skips it and hands the callback, on the main thread, the client
// the sign-in would have produced, bound to the local drive.
package com.onedrive.sdk.extensions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient implements IOneDriveClient {

    private OneDriveClient() {
    }

    @Override
    public DriveRequestBuilder getDrive() {
        return new DriveRequestBuilder();
    }

    public static class Builder {

        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        /** Signs in (see the top of this file) and hands the built client to callback. */
        public void loginAndBuildClient(Activity activity, final ICallback<IOneDriveClient> callback) {
            final ClientException error = config == null || config.getAuthenticator() == null
                    ? new ClientException("No authenticator configured", null) : null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        callback.failure(error);
                    } else {
                        callback.success(new OneDriveClient());
                    }
                }
            });
        }
    }
}
