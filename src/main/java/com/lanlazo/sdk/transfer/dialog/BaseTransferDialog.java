/*
 * Drives the dialog side of a transfer that the transfer manager runs. A TransferCallback passed
 * to the manager fires onStarted, which runs the onTransferAdded hook, stores the
 * MultiFileTransfer in transfer and registers transferListener. That listener's onFinished swaps
 * in a progress view, and its onFileProgress keeps the view up to date. When the task loop
 * finishes, transfer is cleared and showResultIfFinished may replace the content with a result
 * view. The optional resultListener then gets a TransferStatus summary. Subclasses hook in through
 * onTransferAdded, onTransferStarted and showResultIfFinished, and cancelling the dialog removes
 * any running transfer from the manager.
 */
package com.lanlazo.sdk.transfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkLauncher;
import com.lanlazo.sdk.transfer.dialog.view.TransferProgressView;
import com.lanlazo.sdk.transfer.dialog.view.TransferResultView;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;
import com.lanlazo.sdk.transfer.type.TransferState;

public class BaseTransferDialog extends Dialog {

    /**
     * Non-null from TransferCallback.onStarted until the loop finishes or releaseTransfer runs, so
     * subclasses read null as "no transfer running".
     */
    protected MultiFileTransfer transfer;
    /**
     * Set by transferListener.onFinished and dropped again when the result view replaces it.
     */
    private TransferProgressView progressView;
    /**
     * Optional; when set, it gets one TransferStatus per TransferCallback.onFinished call.
     */
    public SdkLauncher.ResultCallback resultListener;

    protected final class TransferCallback extends TaskLoop.Observer {
        @Override
        public final void onFinished(TaskLoop task) {
            super.onFinished(task);
            // Cleared before the result is shown, so a later cancel() reaches releaseTransfer with
            // null and does not remove the finished transfer from the manager again.
            BaseTransferDialog.this.transfer = null;

            BaseTransferDialog.this.showResultIfFinished(task);
            if(BaseTransferDialog.this.resultListener != null) {
                // The cast expects the finished loop to be a MultiFileTransfer; any other TaskLoop
                // type throws ClassCastException here.
                MultiFileTransfer t = (MultiFileTransfer) task;
                TransferStatus status = new TransferStatus(t);
                BaseTransferDialog.this.resultListener.onResult(status);
            }
        }

        @Override
        public final void onEvent(TaskLoop task, int eventType, Object param) {
            super.onEvent(task, eventType, param);
        }

        @Override
        public final void onStarted(TaskLoop task) {
            super.onStarted(task);
            // The hook runs before transfer is set and before the progress listener is registered.
            onTransferAdded(task);
            transfer = (MultiFileTransfer)task;
            transfer.addObserver(transferListener);
        }
    }

    public BaseTransferDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Removes the running transfer from the manager and forgets it; with no transfer it does
     * nothing, so repeated calls have no effect.
     */
    protected void releaseTransfer() {
        if(transfer != null) {
            TransferManagerContext.getInstance().transferManager.removeTransfer(transfer);
            transfer = null;
        }
    }

    protected final void showMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
    }

    protected void onTransferStarted(MultiFileTransfer task) {

    }

    protected final void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the result view only if the dialog is visible and the transfer either has no error or
     * has started2 set; for example, hasError true with started2 false returns false. The return
     * value tells subclasses whether they must report an error or cancel.
     */
    protected boolean showResultIfFinished(TaskLoop task) {
        MultiFileTransfer t = (MultiFileTransfer)task;
        boolean res = false;
        if(isShowing()
                && (!t.hasError() || t.started2)
                ) {
            progressView = null;
            LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TransferResultView view = TransferResultView.create(inf, t, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTransferDialog.this.dismiss();
                }
            });

            setContentView(view);
            res = true;
        }

        return res;
    }

    /**
     * OK calls cancel(), which runs the OnCancelListener set in onCreate and so releases the
     * transfer; the negative button only closes the prompt.
     */
    protected final void showCancelConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.activity_message_cancel_transfer);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    protected void onTransferAdded(TaskLoop task) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager context is initialized with the application context before any subclass
        // reaches getInstance().
        TransferManagerContext.initialize(getContext().getApplicationContext());
        // Back and outside touches no longer cancel the dialog, so cancelling happens only through
        // explicit cancel() calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((BaseTransferDialog)dialog).releaseTransfer();
            }
        });
    }

    protected View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCancelConfirm();
        }
    };

    private MultiFileTransfer.TransferObserver transferListener = new MultiFileTransfer.TransferObserver() {
        @Override
        public void onFinished(MultiFileTransfer task) {
            LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If the progress view cannot be created, the dialog is cancelled instead.
            progressView = TransferProgressView.create(inf, cancelClickListener);
            if(progressView != null) {
                // The hook runs before the content swap, which lets subclasses drop references to
                // the view being replaced.
                onTransferStarted(task);
                setContentView(progressView);
                progressView.progressBar.setMax(MultiFileTransfer.progressMax);
                progressView.updateSize(task);
                progressView.fileCountView.setText(String.format(progressView.getResources().getString(R.string.file_count),
                        task.fileCountToTransfer));
                int typeTextId = task.state2.isSending() ? R.string.send : R.string.receive;
                progressView.stateView.setText(progressView.getContext().getString(typeTextId));
            }
            else {
                cancel();
            }
        }

        @Override
        public void onFileProgress(MultiFileTransfer task, int index, int total, int totalFiles, TransferTask.TransferFile fileInfo) {
            progressView.updateSize(task);
            progressView.progressBar.setProgress(task.progress);
        }
    };

    /**
     * Summary handed to resultListener. The direction is SHARE for a sending transfer in state
     * UPLOAD_TO_SERVER, SEND for any other sending state, and RECEIVE otherwise.
     */
    private static final class TransferStatus implements SdkLauncher.TransferInfo {

        private final SdkLauncher.TransferType direction;
        private final SdkLauncher.TaskResult result;
        private int failedCount = 0;
        private int totalCount = 0;
        private int skippedCount = 0;

        public TransferStatus(MultiFileTransfer t) {
            this.direction = t.state2.isSending()
                    ? t.state2 == TransferState.UPLOAD_TO_SERVER ? SdkLauncher.TransferType.SHARE : SdkLauncher.TransferType.SEND
                    : SdkLauncher.TransferType.RECEIVE;
            // Example: detailedState 257 with fileCountToTransfer 3 gives SUCCEEDED, and with 0
            // gives SKIPPED. Any other detailedState gives CANCELLED if canceled is set, else
            // FAILED.
            this.result = (t.detailedState == 257)
                    ? (t.fileCountToTransfer > 0 ? SdkLauncher.TaskResult.SUCCEEDED : SdkLauncher.TaskResult.SKIPPED)
                    : t.canceled ? SdkLauncher.TaskResult.CANCELLED : SdkLauncher.TaskResult.FAILED;
            // The counters stay at 0 unless allFilesSent is set and files is non-null.
            if(t.allFilesSent) {
                TransferTask.TransferFile[] files = t.files;
                if(files != null) {
                    totalCount = files.length;
                    for(TransferTask.TransferFile file : files) {
                        if(!file.isCanceled()) failedCount++;
                        if(file.isFinished()) skippedCount++;
                    }
                }
            }
        }

        @Override
        public SdkLauncher.TaskResult getResult() {
            return result;
        }

        @Override
        public SdkLauncher.TransferType getType() {
            return direction;
        }
    }
}
