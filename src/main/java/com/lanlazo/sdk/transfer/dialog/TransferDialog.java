/*
 * Receives files with a key that the user types into an InputKeyView. Tapping receive calls
 * startReceive with a TransferCallback, locks the input, and sets submitting. If an error arrives
 * while the key view is still the content, the input is unlocked, a toast names the error and the
 * key is cleared, so the user can try again. Once the progress view appears, onTransferStarted
 * drops keyView, so later unresolved failures cancel the dialog. The cancel button and the back
 * key close the dialog only when no transfer is running and nothing is being submitted.
 */
package com.lanlazo.sdk.transfer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.dialog.view.InputKeyView;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public final class TransferDialog extends BaseTransferDialog {

    /**
     * Non-null while key entry is the content; set to null once the progress view takes over.
     */
    private InputKeyView keyView;
    /**
     * True from a successful receive tap until an error unlocks the input; blocks double submits
     * and closing.
     */
    private boolean submitting = false ;

    @Override
    protected final void onTransferStarted(MultiFileTransfer task) {
        super.onTransferStarted(task);
        keyView = null;
    }

    @Override
    protected final boolean showResultIfFinished(TaskLoop task) {
        boolean res = super.showResultIfFinished(task);
        boolean fail = false;
        // Errors count as retryable only while the key view is still present, that is, before the
        // progress view appears.
        if(!res && keyView != null && task.hasError()) {
            // re-enable input so the user can try another key
            keyView.progressBar.setVisibility(View.INVISIBLE);
            // Receive is enabled again only if the trimmed text is non-empty, so "   " leaves it
            // disabled.
            keyView.receiveButton.setEnabled(!keyView.keyEdit.getText().toString().trim().isEmpty());
            keyView.keyEdit.setEnabled(true);
            keyView.cancelButton.setEnabled(true);
            keyView.reset();
            // Set to true so the failure below does not cancel the dialog.
            res = true;
            fail = true;
            submitting = false;
        }

        if(fail) {
            String errorMessage = "";

            switch (task.lastError) {
                case 524:
                    errorMessage = getContext().getString(R.string.sdk_transfer_error_bypeer);
                    break;
                case 513:
                    errorMessage = getContext().getString(R.string.sdk_error_wrong_api_key);
                    break;
                case 532:
                    errorMessage = getContext().getString(R.string.sdk_message_invalid_key);
                    break;
                case 534:
                    errorMessage = getContext().getString(R.string.sdk_storage_full);
                    break;
                case 533:
                    errorMessage = getContext().getString(R.string.sdk_invalid_download_path);
                    break;
                default:
                    errorMessage = String.format(getContext().getString(R.string.sdk_transfer_error_with_code), task.lastError);
            }

            showMessage(errorMessage);
            // Cleared after the toast so the user enters a new key.
            keyView.setKey("");
        }

        // Reached when there is no result view and no retryable error, for example a failure after
        // the progress view.
        if(!res) {
            cancel();
        }
        return res;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyView = InputKeyView.create(inf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.cancel) {
                    // Ignored while a transfer is running or a receive is pending.
                    if(transfer == null && !submitting) dismiss();
                }
                else if (v.getId() == R.id.receive) {
                    if(!submitting && keyView != null) {
                        String key = keyView.getKey();
                        if(!key.isEmpty() && !submitting && keyView != null) {
                            // Only a non-empty key is submitted, and the controls are locked until
                            // an error or a transfer start changes the view.
                            TransferManagerContext.getInstance().transferManager.startReceive(key, new TransferCallback(), SdkTransferManager.UiMode.UI_MODE_DIALOG);
                            keyView.progressBar.setVisibility(View.VISIBLE);
                            keyView.receiveButton.setEnabled(false);
                            keyView.keyEdit.setEnabled(false);
                            keyView.cancelButton.setEnabled(false);
                            submitting = true;
                        }
                    }
                }
            }
        });

        if(keyView == null) {
            cancel();
        }

        setContentView(keyView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Back on key release is always consumed, but it dismisses only when idle;
                    // dismiss() does not run the cancel listener, and with no transfer there is
                    // nothing to release.
                    if(transfer == null && !submitting) dismiss();
                    return true;
                }
                return false;
            }
        });

        // Opens the soft keyboard at once for key entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public TransferDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
