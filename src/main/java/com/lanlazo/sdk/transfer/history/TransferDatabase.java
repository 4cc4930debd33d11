/*
 * Opens the transfer cache database, registers its seven tables under TransferTable keys and
 * exposes typed accessors for four of them. onUpgrade migrates only from version 1 to version 2:
 * it adds count and size columns to transfer_history and backfills them from file_history.
 * deleteTransfer removes a transfer's history row and its file rows inside one transaction call.
 */
package com.lanlazo.sdk.transfer.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanlazo.sdk.transfer.history.TransferHistoryTable.TransferHistoryColumn;
import com.lanlazo.sdk.transfer.cache.CacheDatabase;
import com.lanlazo.sdk.transfer.cache.Table;
import com.lanlazo.sdk.transfer.util.AppLog;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TransferDatabase extends CacheDatabase<TransferDatabase.TransferTable> {
    /**
     * These are the keys of the inherited table map; each accessor below casts the table stored
     * under its key.
     */
    public enum TransferTable {
        FileHistory,
        MyDevices,
        ReceivedKeys,
        RecentDevices,
        TransferHistory,
        MyLink,
        Devices,
    }

    @Override
    public void registerTables(Context context, Map<TransferTable, Table> tables) {
        tables.put(TransferTable.FileHistory, new FileHistoryTable(this));
        tables.put(TransferTable.MyDevices, new MyDevicesTable(this));
        tables.put(TransferTable.ReceivedKeys, new ReceivedKeysTable(this));
        tables.put(TransferTable.RecentDevices, new RecentDeviceTable(this));
        tables.put(TransferTable.TransferHistory, new TransferHistoryTable(this));
        tables.put(TransferTable.MyLink, new MyLinkTable(this));
        tables.put(TransferTable.Devices, new DeviceTable(this));
    }

    public TransferDatabase(Context context, String fileName) {
        super(context, fileName);

        // Fills the inherited tables map right after the base constructor, so getTable works for
        // every key once construction returns.
        registerTables(context, tables);
    }

    @Override
    public void ensureTables(SQLiteDatabase db) {
        super.ensureTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 -> 2: add count/size columns to transfer_history and fill them from file_history.
        if (oldVersion == 1 && newVersion == 2) {
            // Each ALTER has its own try, so a column that already exists only logs and does not
            // stop the other two columns or the backfill.
            try {
                // DEFAULT 0 gives existing rows zero until the backfill below overwrites them.
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryColumn.file_count.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e) {
                Log.e("SendAnywhere", "Ignored Exception", e);
            }

            try {
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryColumn.file_size.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e) {
                Log.e("SendAnywhere", "Ignored Exception", e);
            }

            try {
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryColumn.transfer_size.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e) {
                Log.e("SendAnywhere", "Ignored Exception", e);
            }

            try {
                // Only rows with temporary=0 are backfilled; temporary rows keep the default
                // zeros.
                Cursor cursor = db.query("transfer_history", null, TransferHistoryColumn.temporary + "=0", null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String transferId = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.transfer_id.name()));
                            // COUNT(*) always yields exactly one row, with 0 when the transfer has
                            // no files.
                            Cursor fileCursor = db.rawQuery("SELECT COUNT(*) FROM file_history" +
                                            " WHERE " + FileHistoryTable.Column.transfer_id + "=?"
                                    , new String[]{transferId});
                            if (fileCursor != null) {
                                if (fileCursor.moveToFirst()) {
                                    int fileCount = fileCursor.getInt(0);
                                    // For a transfer whose file_history rows have file_length 10,
                                    // 20 and 30, this sum is 60 and the count above is 3.
                                    Cursor fileSizeCursor = db.rawQuery("SELECT SUM(" + FileHistoryTable.Column.file_length + ") " +
                                                    "FROM file_history \nWHERE " + FileHistoryTable.Column.transfer_id + "=?"
                                            , new String[]{transferId});
                                    if (fileSizeCursor != null) {
                                        if (fileSizeCursor.moveToFirst()) {
                                            long fileSize = fileSizeCursor.getLong(0);
                                            // Uses the same query shape as the size sum, but
                                            // totals transfer_size, which goes into
                                            // transfer_history.transfer_size.
                                            Cursor transferCursor = db.rawQuery("SELECT SUM(" + FileHistoryTable.Column.transfer_size + ") " +
                                                            "FROM file_history \nWHERE " + FileHistoryTable.Column.transfer_id + "=?"
                                                    , new String[]{transferId});

                                            if (transferCursor != null) {
                                                if (transferCursor.moveToFirst()) {
                                                    long transferSize = transferCursor.getLong(0);
                                                    // All four values are bound, so transferId is never
                                                    // spliced into the SQL text.
                                                    db.execSQL("UPDATE transfer_history \n" +
                                                            "SET " + TransferHistoryColumn.file_count + "=?, \n" +
                                                            TransferHistoryColumn.file_size + "=?, \n" +
                                                            TransferHistoryColumn.transfer_size + "=? \n" +
                                                            "WHERE " + TransferHistoryColumn.transfer_id + "=?", new Object[]{fileCount, fileSize, transferSize, transferId});
                                                }
                                                transferCursor.close();
                                            }

                                        }

                                        fileSizeCursor.close();
                                    }
                                }

                                fileCursor.close();
                            }

                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // A failure anywhere in the backfill is logged and ends it, leaving the remaining
                // rows at their default zeros.
                AppLog.logException(this, e);
            }
        }
    }

    /**
     * Both deletes run inside one transaction call: the transfer history row first, then its file
     * rows.
     */
    public void deleteTransfer(final String transferId) {
        transaction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                transferHistory().deleteByTransferId(transferId);
                fileHistory().deleteByTransferId(transferId);
                return Unit.INSTANCE;
            }
        });

    }

    /**
     * The cast holds because registerTables stored a FileHistoryTable under this key; the other
     * accessors rely on the same pairing.
     */
    public FileHistoryTable fileHistory() {
        return (FileHistoryTable) getTable(TransferTable.FileHistory);
    }

    public ReceivedKeysTable receivedKeys() {
        return (ReceivedKeysTable) getTable(TransferTable.ReceivedKeys);
    }

    public RecentDeviceTable recentDevices() {
        return (RecentDeviceTable) getTable(TransferTable.RecentDevices);
    }

    public TransferHistoryTable transferHistory() {
        return (TransferHistoryTable) getTable(TransferTable.TransferHistory);
    }
}
