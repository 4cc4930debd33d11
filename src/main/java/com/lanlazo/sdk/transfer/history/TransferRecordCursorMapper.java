package com.lanlazo.sdk.transfer.history;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;

/**
 * Reads a file_history row into a TransferRecord.
 */
public final class TransferRecordCursorMapper implements Function1<Cursor, FileHistoryTable.TransferRecord> {
    public static final TransferRecordCursorMapper INSTANCE = new TransferRecordCursorMapper();

    @Override
    public FileHistoryTable.TransferRecord invoke(Cursor cursor) {
        FileHistoryTable.TransferRecord record = new FileHistoryTable.TransferRecord();
        record.transferId = cursor.getString(cursor.getColumnIndexOrThrow(FileHistoryTable.Column.transfer_id.name()));
        record.path = cursor.getString(cursor.getColumnIndexOrThrow(FileHistoryTable.Column.path.name()));
        record.transferSize = cursor.getLong(cursor.getColumnIndexOrThrow(FileHistoryTable.Column.transfer_size.name()));
        record.fileLength = cursor.getLong(cursor.getColumnIndexOrThrow(FileHistoryTable.Column.file_length.name()));
        return record;
    }
}
