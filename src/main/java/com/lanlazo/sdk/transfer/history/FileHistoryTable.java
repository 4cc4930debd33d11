package com.lanlazo.sdk.transfer.history;

import com.lanlazo.sdk.transfer.cache.DatabaseConnection;
import com.lanlazo.sdk.transfer.cache.Table;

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

    public static final class TransferRecord {
        public String transferId;
        public String path;
        public long transferSize;
        public long fileLength;
    }
}
