package com.lanlazo.sdk.transfer.manager;

import android.content.ContentValues;

import com.lanlazo.sdk.transfer.history.TransferHistoryTable;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable.TransferHistoryItem;

/**
 * Rewrites every stored column of an existing transfer row matched by transfer_id. Nothing is
 * inserted when no row matches. mode is stored by enum name and transfer_type by toString, so both
 * must round-trip through those forms when read back.
 */
final class DatabaseManager$6 implements Runnable {
    final DatabaseManager manager;
    final TransferHistoryTable table;
    final TransferHistoryItem item;

    DatabaseManager$6(DatabaseManager manager, TransferHistoryTable table, TransferHistoryItem item) {
        this.manager = manager;
        this.table = table;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            ContentValues values = new ContentValues();
            values.put(TransferHistoryTable.Column.transfer_id.name(), item.transferId);
            values.put(TransferHistoryTable.Column.key.name(), item.key);
            values.put(TransferHistoryTable.Column.link.name(), item.link);
            values.put(TransferHistoryTable.Column.mode.name(), item.mode.name());
            values.put(TransferHistoryTable.Column.transfer_type.name(), item.transferType.toString());
            values.put(TransferHistoryTable.Column.expire_time.name(), item.expireTime);
            values.put(TransferHistoryTable.Column.state.name(), item.state);
            values.put(TransferHistoryTable.Column.detailed_state.name(), item.detailedState);
            values.put(TransferHistoryTable.Column.error.name(), item.error);
            values.put(TransferHistoryTable.Column.peer_device_id.name(), item.peerDeviceId);
            values.put(TransferHistoryTable.Column.cancel_by_opponent.name(), item.cancelByOpponent);
            values.put(TransferHistoryTable.Column.start_time.name(), item.startTime);
            values.put(TransferHistoryTable.Column.finish_time.name(), item.finishTime);
            values.put(TransferHistoryTable.Column.temporary.name(), item.temporary);
            values.put(TransferHistoryTable.Column.peer_state.name(), item.peerState);
            values.put(TransferHistoryTable.Column.file_count.name(), item.fileCount);
            values.put(TransferHistoryTable.Column.file_size.name(), item.fileSize);
            values.put(TransferHistoryTable.Column.transfer_size.name(), item.transferSize);
            values.put(TransferHistoryTable.Column.use_storage.name(), item.useStorage);
            // Any failure, including a null mode or transferType, is printed and the update is
            // dropped.
            table.update(values, TransferHistoryTable.Column.transfer_id.name(), item.transferId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
