package com.lanlazo.sdk.transfer.manager;

import com.lanlazo.sdk.transfer.history.FileHistoryTable;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable;

/**
 * Removes a transfer and its file records by the same transfer id; the transfer row goes first,
 * and an exception from it leaves the file rows in place.
 */
final class DatabaseManager$5 implements Runnable {
    final DatabaseManager manager;
    final TransferHistoryTable table;
    final String transferId;
    final FileHistoryTable fileHistory;

    DatabaseManager$5(DatabaseManager manager, TransferHistoryTable table, String transferId, FileHistoryTable fileHistory) {
        this.manager = manager;
        this.table = table;
        this.transferId = transferId;
        this.fileHistory = fileHistory;
    }

    @Override
    public void run() {
        table.delete(transferId);
        fileHistory.delete(transferId);
    }
}
