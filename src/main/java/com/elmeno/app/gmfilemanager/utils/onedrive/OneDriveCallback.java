/*
 * Base OneDrive SDK callback that leaves success to subclasses and handles failure by logging the
 * error and showing a dialog with its message on the given context. Subclasses must override
 * success, since the default throws.
 */
package com.elmeno.app.gmfilemanager.utils.onedrive;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elmeno.app.gmfilemanager.R;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import timber.log.Timber;

public class OneDriveCallback<T> implements ICallback<T> {

    private final Context context;

    public OneDriveCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success(T result) {
        // Reaching this means a subclass did not override success; the RuntimeException propagates
        // to whoever invoked the callback.
        throw new RuntimeException("Success must be implemented");
    }

    @Override
    public void failure(ClientException error) {
        // A null error is ignored: nothing is logged and no dialog appears.
        if(error != null) {
            Timber.e(getClass().getSimpleName(), error.getMessage());
            // Built on the stored context; the single negative button only dismisses the dialog.
            new AlertDialog.Builder(context)
                    .setTitle("Hata")
                    .setMessage(error.getMessage())
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
