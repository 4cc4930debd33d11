/*
 * Final screen of a transfer, built once from a MultiFileTransfer. create fills in the transferred
 * size and planned file count and labels the direction. It then picks one result: a completed
 * check mark, or highlighted failure text chosen by whether the task is still active, was canceled
 * or carries a known error code. Any other code falls back to a generic message that includes the
 * number.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.util.FileUtils;

public class TransferResultView extends LinearLayout {
    public TransferResultView(Context context) {
        super(context);
    }

    public TransferResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static TransferResultView create(LayoutInflater inflater, MultiFileTransfer task, View.OnClickListener doneClickListener) {
        if (inflater == null) {
            return null;
        }

        TransferResultView result = (TransferResultView)inflater.inflate(R.layout.ts_dialog_result, null);
        result.findViewById(R.id.done).setOnClickListener(doneClickListener);

        TextView textFileSize = (TextView)result.findViewById(R.id.textFileSize);
        TextView textResult = (TextView)result.findViewById(R.id.textResult);
        TextView textState = (TextView)result.findViewById(R.id.textState);
        ImageView completedImage = (ImageView)result.findViewById(R.id.markCompleted);


        // Formatted transferred size, a slash, the planned file count, then the files label.
        textFileSize.setText(String.format("%1$s/%2$d %3$s", FileUtils.formatSize(task.getTransferredSize()), task.fileCountToTransfer, result.getContext().getString(R.string.sdk_files)));
        textState.setText(task.state2.isSending() ? R.string.send : R.string.receive);
        int resultId = 0;

        // 257 is the detailed state of a completed transfer
        if (task.detailedState == 257) {
            completedImage.setVisibility(VISIBLE);
            resultId = R.string.completed;
        } else {
            completedImage.setVisibility(INVISIBLE);
            textResult.setTextColor(android.support.v4.content.ContextCompat.getColor(result.getContext(), R.color.viewHighlight));

            // The checks run in order and stop at the first match. A task that is still active is
            // reported as canceled by the other party before the canceled flag or the error code
            // is looked at.
            if (task.isActive()) {
                resultId = R.string.other_party_canceled;
            } else if (task.canceled) {
                resultId = R.string.canceled;
            } else {
                // Only four error codes have their own messages; any other leaves resultId at 0.
                switch (task.lastError) {
                    case 524:
                        resultId = R.string.sdk_transfer_error_bypeer;
                        break;
                    case 532:
                        resultId = R.string.sdk_message_invalid_key;
                        break;
                    case 533:
                        resultId = R.string.sdk_invalid_download_path;
                        break;
                    case 534:
                        resultId = R.string.sdk_storage_full;
                        break;
                    default:
                        break;
                }
            }

            if (resultId == 0) {
                // Fallback: inserts the raw lastError into the generic error string and returns
                // early. This skips setText(resultId) below, since 0 is not a valid resource id.
                textResult.setText(String.format(result.getContext().getString(R.string.sdk_transfer_error_with_code), task.lastError));
                return result;
            }
        }
        // Reached both on completion and for the mapped failure messages.
        textResult.setText(resultId);

        return result;
    }
}
