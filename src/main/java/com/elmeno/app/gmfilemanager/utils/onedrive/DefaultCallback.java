/*
 * Gives a OneDrive SDK callback whose failure path logs the error and shows a dialog with its
 * message. Success must be supplied by a subclass or an anonymous override. The context is kept
 * only to build that dialog.
 */
package com.elmeno.app.gmfilemanager.utils.onedrive;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elmeno.app.gmfilemanager.R;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import timber.log.Timber;

public class DefaultCallback<T> implements ICallback<T> {

    private static final String SUCCESS_MUST_BE_IMPLEMENTED = "Success must be implemented";
    private final Context mContext;

    public DefaultCallback(Context context) {
        mContext = context;
    }

    @Override
    public void success(T t) {
        // Reaching this means the caller did not override success, so a result is never silently
        // dropped.
        throw new RuntimeException(SUCCESS_MUST_BE_IMPLEMENTED);
    }

    @Override
    public void failure(ClientException error) {
        // A null error does nothing: nothing is logged and no dialog is shown.
        if (error != null) {
            Timber.e(getClass().getSimpleName(), error.getMessage());
            new AlertDialog.Builder(mContext)
                    .setTitle("Hata")
                    .setMessage(error.getMessage())
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
