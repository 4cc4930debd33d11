package com.lanlazo.sdk.transfer.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.sdk.transfer.history.FileHistoryTable;
import com.lanlazo.sdk.transfer.history.FileHistoryTable.TransferRecord;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;

import java.util.List;

/**
 * Records a finished transfer's files and updates the peer's last transfer, both in the peer cache
 * path and in the recent device table.
 */
final class DatabaseManager$7 implements Runnable {
    final DatabaseManager manager;
    final MultiFileTransfer transfer;

    DatabaseManager$7(DatabaseManager manager, MultiFileTransfer transfer) {
        this.manager = manager;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        // Nothing is recorded unless the detailed state is 257 or the transfer has started.
        if (transfer.detailedState != 257 && !transfer.started2) {
            return;
        }

        final List<TransferRecord> insert = TransferRecord.createRecords(transfer);
        final FileHistoryTable files = manager.dbHelper.fileHistory();

        try {
            files.insertAll(insert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a remote name there is no device row to update, so only the file history is
        // written.
        if (!TextUtils.isEmpty(transfer.getRemoteName())) {
            manager.peerManager.updateLastTransfer(transfer.getRemoteName(), transfer.sessionKey, transfer.getStateMessage(), transfer.deactivatedTime);
            manager.dbHelper.recentDevices().updateTransferState(transfer.getRemoteName(), transfer.sessionKey, transfer.getStateMessage(), transfer.deactivatedTime);
        } else {
            Log.d("SdkDatabaseManager", "Peer device id is null.");
        }

        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object object : manager.pending) {
                }
            }
        });
    }
}
