/*
 * Stores transfer rows, per-file rows and recent-device details in one SQLite database, and runs
 * every public write as a task on a database executor so callers are not blocked. onAttached must
 * run before anything else, because it sets dbHelper, executor and peerManager. It also copies
 * rows from three older database files into the new tables on the calling thread, then renames
 * each file so it is not read again. recordTransfer combines the writers: it queues the transfer
 * row through updateTransfer, then queues a second task that writes the file rows and the peer's
 * last transfer through PeerManager and the recent device table.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.sdk.transfer.SdkLauncher;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.history.FileHistoryTable;
import com.lanlazo.sdk.transfer.history.FileHistoryTable.TransferRecord;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;
import com.lanlazo.sdk.transfer.history.TransferDatabase;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable.TransferHistoryItem;
import com.lanlazo.sdk.transfer.manager.component.ContextManager;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.util.AppLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public final class DatabaseManager extends ContextManager {

    /**
     * Opened in onAttached. PeerManager reads and writes through this field directly, as
     * dbManager.dbHelper, so both managers share the same tables.
     */
    public TransferDatabase dbHelper;
    /**
     * Turns stored text of the form year-month-day hour:minute:second into epoch milliseconds,
     * read in the default time zone. Locale.ENGLISH keeps parsing the same whatever the device
     * locale is.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Set in onAttached from TransferManagerContext. It is used for the peer's last-transfer
     * update in recordTransfer.
     */
    public PeerManager peerManager;
    /**
     * Comes from the DATABASE execution mode. Every public write is queued here, so each table
     * call runs off the caller's thread.
     */
    public ExecutorService executor;
    /**
     * Bound to the main looper, so anything posted through it runs on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the main thread after recordTransfer finishes. A CopyOnWriteArrayList lets that
     * iteration go on while other threads change the list.
     */
    List<Object> pending = new CopyOnWriteArrayList<>();

    public final TransferDatabase getDbHelper() {
        return dbHelper;
    }

    /**
     * The table is looked up on the calling thread, so onAttached must have run. The insert runs
     * later on the executor, and any exception is printed and dropped.
     */
    public final void insertDevice(final RecentDevice device) {
        final RecentDeviceTable table = dbHelper.recentDevices();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    table.insertDevice(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the transfer row and then its file rows, both matched by the same id. This task
     * catches nothing, so if the first delete throws, the second one does not run.
     */
    public final void deleteTransfer(final String transferId) {
        final TransferHistoryTable table = dbHelper.transferHistory();
        final FileHistoryTable fileHistory = dbHelper.fileHistory();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                table.deleteByTransferId(transferId);
                fileHistory.deleteByTransferId(transferId);
            }
        });
    }

    /**
     * Writes every stored column of the transfer row matched by transfer_id, inserting the row when
     * none matches. mode is stored by enum name and transfer_type by toString, so both must
     * round-trip through those forms when read back.
     */
    public final void updateTransfer(final TransferHistoryItem item) {
        // The table is resolved before queuing, but all the fields of item are read later on the
        // executor thread.
        final TransferHistoryTable table = dbHelper.transferHistory();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    // The same transfer_id is written as a value and also passed to insertOrUpdate
                    // as the match key. An update therefore never changes which row it targets.
                    values.put(TransferHistoryTable.TransferHistoryColumn.transfer_id.name(), item.transferId);
                    values.put(TransferHistoryTable.TransferHistoryColumn.key.name(), item.key);
                    values.put(TransferHistoryTable.TransferHistoryColumn.link.name(), item.link);
                    values.put(TransferHistoryTable.TransferHistoryColumn.mode.name(), item.mode.name());
                    values.put(TransferHistoryTable.TransferHistoryColumn.transfer_type.name(), item.type.toString());
                    values.put(TransferHistoryTable.TransferHistoryColumn.expire_time.name(), item.expireTime);
                    values.put(TransferHistoryTable.TransferHistoryColumn.state.name(), item.state);
                    values.put(TransferHistoryTable.TransferHistoryColumn.detailed_state.name(), item.detailedState);
                    values.put(TransferHistoryTable.TransferHistoryColumn.error.name(), item.error);
                    values.put(TransferHistoryTable.TransferHistoryColumn.peer_device_id.name(), item.peerDeviceId);
                    values.put(TransferHistoryTable.TransferHistoryColumn.cancel_by_opponent.name(), item.cancelByOpponent);
                    values.put(TransferHistoryTable.TransferHistoryColumn.start_time.name(), item.startTime);
                    values.put(TransferHistoryTable.TransferHistoryColumn.finish_time.name(), item.finishTime);
                    values.put(TransferHistoryTable.TransferHistoryColumn.temporary.name(), item.temporary);
                    values.put(TransferHistoryTable.TransferHistoryColumn.peer_state.name(), item.peerState);
                    values.put(TransferHistoryTable.TransferHistoryColumn.file_count.name(), item.fileCount);
                    values.put(TransferHistoryTable.TransferHistoryColumn.file_size.name(), item.fileSize);
                    values.put(TransferHistoryTable.TransferHistoryColumn.transfer_size.name(), item.transferSize);
                    values.put(TransferHistoryTable.TransferHistoryColumn.use_storage.name(), item.useStorage);
                    // Any failure, including a null mode or type, is printed and the update is
                    // dropped.
                    table.insertOrUpdate(values, TransferHistoryTable.TransferHistoryColumn.transfer_id.name(), item.transferId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps a finished transfer in the history: its row, its files, and the peer's last transfer,
     * both in the peer cache path and in the recent device table.
     */
    public final void recordTransfer(final MultiFileTransfer transfer) {
        // The transfer row is queued first, then the file and peer work is queued as a separate
        // task on the same executor.
        updateTransfer(TransferHistoryItem.Companion.fromCommand(transfer));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // File rows and peer details are written only when detailedState equals 257 or
                // started2 is set. In every other case, only the transfer row queued above is
                // kept.
                if (transfer.detailedState != 257 && !transfer.started2) {
                    return;
                }

                final List<TransferRecord> insert = TransferRecord.createRecords(transfer);
                final FileHistoryTable files = dbHelper.fileHistory();

                // A failed batch insert is printed but does not stop the peer updates below.
                try {
                    files.insertAll(insert);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The remote name serves as the peer id. When it is null or empty, both peer
                // updates are skipped and only a debug line is logged.
                if (!TextUtils.isEmpty(transfer.getRemoteName())) {
                    // PeerManager upserts the id, message and time but returns early for default
                    // devices. The next line still calls updateTransferState on the table for
                    // every non-empty remote name.
                    peerManager.updateLastTransfer(transfer.getRemoteName(), transfer.key, transfer.getDetailedStateString(), transfer.deactivatedTime);
                    dbHelper.recentDevices().updateTransferState(transfer.getRemoteName(), transfer.key, transfer.getDetailedStateString(), transfer.deactivatedTime);
                } else {
                    Log.d("SdkDatabaseManager", "Peer device id is null.");
                }

                // Runs the walk over pending on the main thread after the database work in this
                // task is done.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Object object : pending) {
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void onAttached() {
        super.onAttached();

        // Throws IllegalStateException when the shared context holds no PeerManager, so that
        // manager must be registered before this one attaches.
        peerManager = TransferManagerContext.getInstance().transferStore;
        if (peerManager == null) throw new IllegalStateException();

        // The name comes from SdkLauncher's package, com.lanlazo.sdk.transfer, which gives
        // "com.lanlazo.sdk.transfer.db".
        final String dbName = String.format("%s.db", SdkLauncher.class.getPackage().getName());
        dbHelper = new TransferDatabase(context, dbName);
        executor = SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.DATABASE);

        // Legacy databases are copied over once, then renamed so they are not migrated again
        File transferDb = context.getDatabasePath("transfer.db");
        // Each migration needs dbHelper, so these checks must stay after the database is opened.
        // Renaming to "transfer.db_" makes exists() false on the next attach.
        if (transferDb.exists()) {
            migrateTransferDb();
            transferDb.renameTo(new File(transferDb.getAbsolutePath() + "_"));
        }

        File frd1Db = context.getDatabasePath("frd1.db");
        if (frd1Db.exists()) {
            migrateFrd1();
            frd1Db.renameTo(new File(frd1Db.getAbsolutePath() + "_"));
        }

        File receivedBoxDb = context.getDatabasePath("received_box.db");
        if (receivedBoxDb.exists()) {
            migrateReceivedBox();
            receivedBoxDb.renameTo(new File(receivedBoxDb.getAbsolutePath() + "_"));
        }
    }

    /**
     * Copies every row of the frd1 table into the recent device table. Integer flags become
     * booleans when nonzero, the old "hide" column becomes is_hidden, and date text goes through
     * parseDate. A row that throws is logged and skipped, and the loop goes on to the next row.
     */
    private void migrateFrd1() {
        // The empty callbacks mean opening the file never creates or changes its schema.
        // Overriding onDowngrade stops SQLiteOpenHelper from throwing when the file's version is
        // higher than 1.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "frd1.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };

        SQLiteDatabase oldDb = old.getReadableDatabase();
        RecentDeviceTable table = dbHelper.recentDevices();

        Cursor cursor = oldDb.rawQuery("select * from frd1;", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        ContentValues values = new ContentValues();
                        // getColumnIndex returns -1 for a missing column, so getString throws. The
                        // catch below turns that into one skipped row.
                        values.put(RecentDeviceTable.Properties.device_id.name(), cursor.getString(cursor.getColumnIndex("device_id")));
                        values.put(RecentDeviceTable.Properties.profile_name.name(), cursor.getString(cursor.getColumnIndex("profile_name")));
                        values.put(RecentDeviceTable.Properties.device_name.name(), cursor.getString(cursor.getColumnIndex("device_name")));
                        values.put(RecentDeviceTable.Properties.os_type.name(), cursor.getString(cursor.getColumnIndex("os_type")));
                        values.put(RecentDeviceTable.Properties.create_date.name(), parseDate(cursor.getString(cursor.getColumnIndex("create_date"))));
                        values.put(RecentDeviceTable.Properties.modified_date.name(), parseDate(cursor.getString(cursor.getColumnIndex("modified_date"))));
                        values.put(RecentDeviceTable.Properties.has_push_id.name(), cursor.getInt(cursor.getColumnIndex("has_push_id")) != 0);
                        values.put(RecentDeviceTable.Properties.is_hidden.name(), cursor.getInt(cursor.getColumnIndex("hide")) != 0);
                        values.put(RecentDeviceTable.Properties.is_my_Device.name(), cursor.getInt(cursor.getColumnIndex("is_my_device")) != 0);
                        values.put(RecentDeviceTable.Properties.last_transfer_id.name(), cursor.getString(cursor.getColumnIndex("last_transfer_id")));
                        // The old column holds a number, so it is copied as a long without going
                        // through parseDate.
                        values.put(RecentDeviceTable.Properties.last_transfer_time.name(), cursor.getLong(cursor.getColumnIndex("last_transfer_datetime")));
                        values.put(RecentDeviceTable.Properties.last_transfer_message.name(), cursor.getString(cursor.getColumnIndex("last_transfer_message")));
                        values.put(RecentDeviceTable.Properties.device_type.name(), cursor.getInt(cursor.getColumnIndex("device_type")));
                        values.put(RecentDeviceTable.Properties.unread_count.name(), cursor.getInt(cursor.getColumnIndex("unread_count")));
                        table.insert(values);
                    } catch (Exception e) {
                        AppLog.logException(this, e);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor and then the old database are closed only after every row has been tried.
            cursor.close();
        }

        oldDb.close();
    }

    /**
     * Copies every row of received_box into the file history table. The old TRANSFERRED_DATETIME
     * text is stored as transfer_id, and path, transfer size and file length are copied from their
     * matching columns. A failing row is logged and skipped.
     */
    private void migrateReceivedBox() {
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "received_box.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };

        SQLiteDatabase oldDb = old.getReadableDatabase();
        FileHistoryTable table = dbHelper.fileHistory();

        Cursor cursor = oldDb.rawQuery("select * from received_box;", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        ContentValues value = new ContentValues();
                        value.put(FileHistoryTable.Column.transfer_id.name(), cursor.getString(cursor.getColumnIndex("TRANSFERRED_DATETIME")));
                        value.put(FileHistoryTable.Column.path.name(), cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                        value.put(FileHistoryTable.Column.transfer_size.name(), cursor.getLong(cursor.getColumnIndex("transfer_size")));
                        value.put(FileHistoryTable.Column.file_length.name(), cursor.getLong(cursor.getColumnIndex("FILE_LENGTH")));
                        table.insert(value);
                    } catch (Exception e) {
                        AppLog.logException(this, e);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        oldDb.close();
    }

    /**
     * Returns null for null input and for text the format cannot parse, and ContentValues then
     * stores SQL NULL. Only ParseException is caught here; any other exception reaches the
     * caller's per-row catch.
     */
    private static Long parseDate(String date) {
        if (date == null) return null;

        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies every row of the old transfer table into transfer history. Text dates go through
     * parseDate, is_cancelled_by_other becomes a boolean, and peer_device_id is cleared for the
     * web uploader. Columns not listed here, such as file_count or temporary, are not written.
     */
    private void migrateTransferDb() {
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "transfer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };

        SQLiteDatabase oldDb = old.getReadableDatabase();
        TransferHistoryTable table = dbHelper.transferHistory();

        Cursor cursor = oldDb.rawQuery("select * from transfer;", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(TransferHistoryTable.TransferHistoryColumn.transfer_id.name(), cursor.getString(cursor.getColumnIndex("transfer_id")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.key.name(), cursor.getString(cursor.getColumnIndex("key")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.link.name(), cursor.getString(cursor.getColumnIndex("link")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.mode.name(), cursor.getString(cursor.getColumnIndex("mode")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.transfer_type.name(), cursor.getString(cursor.getColumnIndex("transfer_type")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.expire_time.name(), parseDate(cursor.getString(cursor.getColumnIndex("expires_datetime"))));
                        values.put(TransferHistoryTable.TransferHistoryColumn.state.name(), cursor.getString(cursor.getColumnIndex("state")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.detailed_state.name(), cursor.getString(cursor.getColumnIndex("detailed_state")));
                        values.put(TransferHistoryTable.TransferHistoryColumn.error.name(), cursor.getString(cursor.getColumnIndex("error")));
                        String deviceId = cursor.getString(cursor.getColumnIndex("peer_device_id"));
                        // The web uploader is not stored as a peer device
                        if (deviceId != null && deviceId.equals("web_uploader")) {
                            deviceId = null;
                        }
                        values.put(TransferHistoryTable.TransferHistoryColumn.peer_device_id.name(), deviceId);
                        values.put(TransferHistoryTable.TransferHistoryColumn.cancel_by_opponent.name(), cursor.getInt(cursor.getColumnIndex("is_cancelled_by_other")) != 0);
                        values.put(TransferHistoryTable.TransferHistoryColumn.start_time.name(), parseDate(cursor.getString(cursor.getColumnIndex("start_datetime"))));
                        values.put(TransferHistoryTable.TransferHistoryColumn.finish_time.name(), parseDate(cursor.getString(cursor.getColumnIndex("finish_datetime"))));
                        // Every migrated row gets peer_state 0, because the old table has no value
                        // to copy for it.
                        values.put(TransferHistoryTable.TransferHistoryColumn.peer_state.name(), 0);
                        table.insert(values);
                    } catch (Exception e) {
                        AppLog.logException(this, e);
                    }
                } while (cursor.moveToNext());
            }

            // The cursor is closed here, and the old database after it, once the loop has ended.
            cursor.close();
        }

        oldDb.close();
    }
}
