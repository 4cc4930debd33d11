/*
 * Progress screen for a running transfer. create inflates the layout, wires the cancel button and
 * caches the progress bar and three text views in fields. Most of those fields are public, so the
 * owner updates them directly as the transfer advances. create returns null when no inflater is
 * given.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.util.FileUtils;

public class TransferProgressView extends LinearLayout {
    public TransferProgressView(Context context) {
        super(context);
    }

    public TransferProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static TransferProgressView create(LayoutInflater inflater, View.OnClickListener cancelClickListener) {
        if (inflater == null) {
            return null;
        }

        TransferProgressView result = (TransferProgressView)inflater.inflate(R.layout.ts_dialog_progress, null);
        result.findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
        result.progressBar = (ProgressBar)result.findViewById(R.id.progress);

        result.fileSizeView = (TextView)result.findViewById(R.id.textFileSize);
        result.fileCountView = (TextView)result.findViewById(R.id.textFileCount);
        result.stateView = (TextView)result.findViewById(R.id.textState);

        return result;
    }
    /**
     * Public so callers set the file count, state text and bar position themselves; only the size
     * line has a helper here.
     */
    public TextView fileCountView;
    private TextView fileSizeView;
    public TextView stateView;
    public ProgressBar progressBar;

    public final void updateSize(MultiFileTransfer task) {
        // Shows transferred bytes against the total to transfer, both passed through
        // FileUtils.formatSize, separated by " / ". It reads the task afresh on every call, so it
        // can be called repeatedly as progress arrives.
        fileSizeView.setText(String.format("%s / %s", FileUtils.formatSize(task.getTransferredSize()), FileUtils.formatSize(task.sizeToTransfer)));
    }

}
