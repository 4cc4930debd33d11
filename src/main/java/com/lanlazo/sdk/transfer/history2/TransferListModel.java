/*
 * Loads the transfer history for the list screen. The selected TransferFilter values map to
 * transfer states, and the matching history rows are fetched. Each row gets a TransferSummary with
 * its file count and total byte size from the file history table. Received keys are loaded only
 * when that filter is set, and all three results are assigned together at the end of load.
 */
package com.lanlazo.sdk.transfer.history2;

import android.content.Context;

import com.lanlazo.sdk.transfer.history.FileHistoryTable;
import com.lanlazo.sdk.transfer.history.ReceivedKeysTable;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable;
import com.lanlazo.sdk.transfer.history.TransferRecordCursorMapper;
import com.lanlazo.sdk.transfer.task3.BaseLoader;
import com.lanlazo.sdk.transfer.manager.DatabaseManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.type.TransferState;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class TransferListModel extends BaseLoader {
    List<TransferHistoryTable.TransferHistoryItem> transfers;
    List<TransferSummary> summaries;
    public List<ReceivedKeysTable.ReceivedKey> receivedKeys;
    EnumSet<TransferFilter> filters = EnumSet.noneOf(TransferFilter.class);
    private DatabaseManager manager = TransferManagerContext.getInstance().databaseManager;

    @Override
    protected final void load(Context context) {
        // Without the RECEIVED_KEY filter an empty list is used, so receivedKeys is not set to
        // null by a load.
        List<ReceivedKeysTable.ReceivedKey> keys = filters.contains(TransferFilter.RECEIVED_KEY) ? manager.dbHelper.receivedKeys().listAll() : new ArrayList<ReceivedKeysTable.ReceivedKey>();
        TransferHistoryTable table = manager.dbHelper.transferHistory();
        EnumSet<TransferState> modes = EnumSet.noneOf(TransferState.class);
        if (filters.contains(TransferFilter.RECEIVE)) {
            modes.add(TransferState.RECEIVE);
        }
        if (filters.contains(TransferFilter.SEND)) {
            // SEND covers both direct sends and uploads to a device.
            modes.add(TransferState.SEND_DIRECTLY);
            modes.add(TransferState.UPLOAD_TO_DEVICE);
        }
        if (filters.contains(TransferFilter.SHARE)) {
            modes.add(TransferState.UPLOAD_TO_SERVER);
        }
        List<TransferHistoryTable.TransferHistoryItem> histories = table.listByModes(modes);
        // Summaries are appended in the same order as histories, so summaries.get(i) belongs to
        // transfers.get(i).
        ArrayList<TransferSummary> sums = new ArrayList<>(histories.size());
        FileHistoryTable fileHistoryTable = manager.dbHelper.fileHistory();
        for(TransferHistoryTable.TransferHistoryItem item : histories) {
            String id = item.transferId;

            // One query per transfer. For example, files of 100, 250 and 650 bytes give
            // TransferSummary(3, 1000).
            List<FileHistoryTable.TransferRecord> fileItems = fileHistoryTable.queryList(FileHistoryTable.Column.transfer_id.name() + "=?", new String[]{id}, TransferRecordCursorMapper.INSTANCE);
            if (fileItems != null) {
                long totalSize = 0;
                for (FileHistoryTable.TransferRecord r : fileItems) {
                    totalSize += r.fileLength;
                }
                sums.add(new TransferSummary(fileItems.size(), totalSize));
            } else {
                // A null query result still adds a zero summary, which keeps the indices aligned
                // with transfers.
                sums.add(new TransferSummary(0, 0));
            }
        }

        this.receivedKeys = keys;
        this.transfers = histories;
        this.summaries = sums;
    }

    public enum TransferFilter {
        RECEIVED_KEY,
        SHARE,
        SEND,
        RECEIVE
    }

    public static final class TransferSummary {
        public TransferSummary(int count, long totalSize) {
            this.count = count;
            this.totalSize = totalSize;
        }

        public final int count;
        public final long totalSize;
    }
}
