package com.lanlazo.sdk.transfer.history;

import android.content.ContentValues;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.cache.DatabaseConnection;
import com.lanlazo.sdk.transfer.cache.Table;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * file_history: one row per file of a stored transfer (its path, the bytes moved and the file's
 * length), keyed by the transfer's id.
 */
public final class FileHistoryTable extends Table {
    public enum Column {
        transfer_id, path, transfer_size, file_length
    }

    private static final String tableSql = SqlUtils.createTableSql("file_history",
            new ColumnDef[]{
                    ColumnDef.create(Column.transfer_id, "TEXT NOT NULL"),
                    ColumnDef.create(Column.path, "TEXT"),
                    ColumnDef.create(Column.transfer_size, "INTEGER DEFAULT 0"),
                    ColumnDef.create(Column.file_length, "INTEGER DEFAULT 0"),
            },
            Column.transfer_id
    );

    public FileHistoryTable(DatabaseConnection connection) {
        super(connection, "file_history", new String[]{tableSql});
    }

    public final int deleteByTransferId(String transferId) {
        return delete(Column.transfer_id.name() + "=?", new String[]{transferId});
    }

    /**
     * Inserts one row per record.
     */
    public final void insertAll(List<TransferRecord> records) {
        for (TransferRecord record : records) {
            ContentValues values = new ContentValues();
            values.put(Column.transfer_id.name(), record.transferId);
            values.put(Column.path.name(), record.path);
            values.put(Column.transfer_size.name(), record.transferSize);
            values.put(Column.file_length.name(), record.fileLength);
            insert(values);
        }
    }

    public static final class TransferRecord {
        public String transferId;
        public String path;
        public long transferSize;
        public long fileLength;

        /**
         * One record per file of the transfer, under the transfer's id (its key): the file's
         * path, the bytes moved and its length.
         */
        public static List<TransferRecord> createRecords(MultiFileTransfer transfer) {
            List<TransferRecord> records = new ArrayList<>();
            if (transfer.files == null) {
                return records;
            }
            for (TransferTask.TransferFile file : transfer.files) {
                TransferRecord record = new TransferRecord();
                record.transferId = transfer.key;
                record.path = FileUtils.getRealPath(file.getUri());
                record.transferSize = file.getBytesDone();
                record.fileLength = file.getSize();
                records.add(record);
            }
            return records;
        }
    }
}
