/*
 * Sends files picked as content Uris. onCreate shows a waiting layout and runs a FileLoader on the
 * key-generator executor, which turns uris into FileInfo items off the main thread. It then posts
 * back to the main looper to check the list and its total size before starting the send with a
 * TransferCallback. When the manager adds the transfer, keyCallback shows the message it receives
 * as the key view, and the base class's progress and result views follow. The cancelled flag, set
 * when the dialog is cancelled, keeps the posted step from starting a send after the user has
 * given up. Each failure shows a toast and cancels the dialog.
 */
package com.lanlazo.sdk.transfer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.lanlazo.paprika.transfer.SendFilesTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.dialog.view.TransferKeyView;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileSendDialog extends BaseTransferDialog {

    /**
     * Must be set before show(), because onCreate reads it; null or empty cancels the dialog at
     * once. Cleared after loading.
     */
    public Uri[] uris;
    private List<SendFilesTask.FileInfo> transferItems;
    /**
     * Set by releaseTransfer and read in the main-thread step that follows loading.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    @Override
    protected final void releaseTransfer() {
        // Set before releasing, so a load still in progress will not start a send afterwards.
        cancelled.set(true);
        super.releaseTransfer();
    }

    @Override
    protected final boolean showResultIfFinished(TaskLoop task) {
        boolean res = super.showResultIfFinished(task);
        // The toast appears only when no result view was shown and the task has an error. Codes
        // without their own string are formatted into the generic message with their number.
        if(!res && task.hasError()) {
            String errorMessage = "";

            switch (task.lastError) {
                case 524:
                    errorMessage = getContext().getString(R.string.sdk_transfer_error_bypeer);
                    break;
                case 513:
                    errorMessage = getContext().getString(R.string.sdk_error_wrong_api_key);
                    break;
                default:
                    errorMessage = String.format(getContext().getString(R.string.sdk_transfer_error_with_code), task.lastError);
            }

            showMessage(errorMessage);
        }

        // If no result view was shown, the dialog is cancelled. transfer was already cleared in
        // onFinished, so releaseTransfer then only sets cancelled.
        if(!res) {
            cancel();
        }
        return res;
    }

    @Override
    protected final void onTransferAdded(TaskLoop t) {
        super.onTransferAdded(t);
        // Each added task gets keyCallback, so its message replaces the waiting layout.
        t.addListener(keyCallback);
    }

    private MultiFileTransfer.MessageObserver keyCallback = new MultiFileTransfer.MessageObserver() {
        @Override
        public final void onMessage(MultiFileTransfer task, String message) {
            // show a 6-character key as "XXX XXX"
            String formatted = message;
            // Messages of any other length are shown as they are.
            if(message.length() == 6) {
                formatted = String.format("%s %s",
                        message.substring(0, 3),
                        message.substring(3, 6));
            }

            LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TransferKeyView view = TransferKeyView.create(inf, formatted, cancelClickListener);
            if(view != null) {
                setContentView(view);
            }
            else {
                // A key view that cannot be created cancels the dialog.
                cancel();
            }
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Waiting layout that stays up while files load and until the key message arrives.
        setContentView(R.layout.ts_dialog_generating_key);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // Full-width window with its height fitted to the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key release asks for confirmation, because the base class made the
                // dialog non-cancelable.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    showCancelConfirm();
                    return true;
                }
                return false;
            }
        });

        FileLoader loader = ((uris != null && uris.length > 0) ? new FileLoader(uris) : null);

        if(loader == null) {
            cancel();
        }
        else {
            // Reset so that a cancel from an earlier run does not stop this load.
            cancelled.set(false);
            SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.DEFAULT).execute(loader);
        }
    }

    private final class FileLoader implements Runnable {
        final File[] files = null;
        final Parcelable[] parcelUris;

        public FileLoader(Parcelable[] parcelUris) {
            this.parcelUris = parcelUris;
        }

        @Override
        public final void run() {
            List<SendFilesTask.FileInfo> loadedItems = null;

            if (files != null) {
                loadedItems = new ArrayList<>(files.length);
                for (File f : files) {
                    SdkTransferManager.FileSource item = new SdkTransferManager.FileSource(f);
                    if (item.isValid()) {
                        loadedItems.add(item);
                    }
                }
            } else if (parcelUris != null) {
                loadedItems = new ArrayList<>(parcelUris.length);
                for (Parcelable u : parcelUris) {
                    // Each Uri is resolved through the dialog's context; invalid entries are
                    // dropped, so the list can end up empty.
                    SdkTransferManager.FileSource item = new SdkTransferManager.FileSource(getContext(), (Uri) u);
                    if (item.isValid()) {
                        loadedItems.add(item);
                    }
                }
            }

            final List<SendFilesTask.FileInfo> result = loadedItems;
            // The rest runs on the main thread, where views and the transfer manager are used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The Uris are cleared even when the load is discarded.
                    uris = null;
                    if (cancelled.get()) {
                        return;
                    }
                    if (result != null && !result.isEmpty()) {
                        transferItems = result;
                    } else {
                        showMessage(R.string.sdk_send_action_failed);
                        cancel();
                        return;
                    }
                    // Summed as long so large files do not overflow.
                    long totalSize = 0;
                    for (SendFilesTask.FileInfo item : transferItems) {
                        totalSize += item.getSize();
                    }
                    // total size may not exceed 20 GiB
                    if (totalSize > 21474836480L) {
                        showMessage(R.string.sdk_file_max);
                        cancel();
                        return;
                    }

                    // The send starts only after all checks pass, and TransferCallback links it
                    // back to this dialog.
                    TransferManagerContext.getInstance().transferManager.startSend(transferItems, new TransferCallback(), SdkTransferManager.UiMode.UI_MODE_DIALOG);
                }
            });
        }
    }

    public FileSendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
