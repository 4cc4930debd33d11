/*
 * Persists a record of each file transfer in the SQLite table transfer_history and turns those
 * rows back into parcelable items. TransferHistoryItem is filled from a live MultiFileTransfer by
 * fromCommand, is passed between components as a Parcelable, and is rebuilt from cursor rows by
 * listByModes. When the database opens, onOpenHook adds columns that older schemas lack, or drops
 * and recreates the table if that fails, and onOpen removes every row flagged temporary. The
 * column enum supplies the column names for the schema, the selections and the cursor reads, so
 * all three depend on its constant names.
 */
package com.lanlazo.sdk.transfer.history

import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.lanlazo.sdk.transfer.type.TransferState as TransferMode
import com.lanlazo.sdk.transfer.type.TransferMode as TransferType
import com.lanlazo.sdk.transfer.cache.DatabaseConnection
import com.lanlazo.sdk.transfer.cache.Table
import com.lanlazo.sdk.transfer.cache.Table.ColumnDef
import com.lanlazo.sdk.transfer.task.SendTask
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer
import java.util.EnumSet
import java.util.LinkedList

/**
 * Hands the table name and the schema string built in the companion object to Table; onOpenHook
 * reuses that same string when it recreates the table.
 */
class TransferHistoryTable(connection: DatabaseConnection) :
    Table(
        connection,
        "transfer_history",
        createTableSql
    ) {
    /**
     * Each constant's name is used verbatim as an SQL column name, so renaming or respelling a
     * constant changes the column the schema creates and the one that queries and cursor reads
     * look up, and rows already stored under the old name would no longer be found.
     */
    enum class TransferHistoryColumn {
        transfer_id, key, link, mode, transfer_type, expire_time,
        state, detailed_state, error, peer_device_id, cancel_by_opponent, start_time, finish_time, temporary, peer_state,
        file_count, file_size, transfer_size, use_storage
    }


    /**
     * One history row in memory; fromCommand fills it from a running transfer, listByModes fills
     * it from a cursor row, and the private constructor fills it from a Parcel.
     */
    class TransferHistoryItem : Parcelable {
        @JvmField var state: String? = null
        @JvmField var detailedState: String? = null
        /**
         * transferId and key are lateinit, and both constructors assign them, so every instance
         * has them set before they are read.
         */
        lateinit var transferId: String
        lateinit var key: String
        @JvmField var link: String? = null
        /**
         * Until a caller assigns them, type stays UNKNOWN and mode stays IDLE.
         */
        @JvmField var type: TransferType = TransferType.UNKNOWN
        @JvmField var mode = TransferMode.IDLE
        @JvmField var expireTime: Long = 0
        @JvmField var error: String? = null
        @JvmField var peerDeviceId: String? = null
        @JvmField var cancelByOpponent: Boolean = false
        @JvmField var startTime: Long = 0
        @JvmField var finishTime: Long = 0
        @JvmField var temporary: Boolean = false
        @JvmField var peerState: Int = 0
        @JvmField var fileCount: Int = 0
        @JvmField var fileSize: Long = 0
        @JvmField var transferSize: Long = 0
        @JvmField var useStorage: Boolean = false

        /**
         * Sets only the identity fields and the mode; every other field keeps its default until
         * the caller assigns it.
         */
        constructor(transferId: String, key: String, mode: TransferMode) {
            this.transferId = transferId
            this.key = key
            this.mode = mode
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in one method must be mirrored in the other, or every later value is
         * read from the wrong position. The !! on key and transferId throws if the parcel holds
         * null there.
         */
        private constructor(parcel: Parcel) {
            // Booleans travel as one byte, and any nonzero byte reads back as true.
            cancelByOpponent = parcel.readByte().toInt() != 0
            detailedState = parcel.readString()
            error = parcel.readString()
            expireTime = parcel.readLong()
            finishTime = parcel.readLong()
            temporary = parcel.readByte().toInt() != 0
            key = parcel.readString()!!
            link = parcel.readString()
            peerDeviceId = parcel.readString()
            startTime = parcel.readLong()
            state = parcel.readString()
            transferId = parcel.readString()!!
            // mode and type travel as Serializable objects, so the casts throw if the parcel holds
            // a different type at that position.
            mode = parcel.readSerializable() as TransferMode
            type = parcel.readSerializable() as TransferType
            peerState = parcel.readInt()
            fileCount = parcel.readInt()
            fileSize = parcel.readLong()
            transferSize = parcel.readLong()
            useStorage = parcel.readByte().toInt() != 0
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is the contract that the private Parcel constructor reads back
         * field by field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeByte((if (cancelByOpponent) 1 else 0).toByte())
            dest.writeString(detailedState)
            dest.writeString(error)
            dest.writeLong(expireTime)
            dest.writeLong(finishTime)
            dest.writeByte((if (temporary) 1 else 0).toByte())
            dest.writeString(key)
            dest.writeString(link)
            dest.writeString(peerDeviceId)
            dest.writeLong(startTime)
            dest.writeString(state)
            dest.writeString(transferId)
            dest.writeSerializable(mode)
            dest.writeSerializable(type)
            dest.writeInt(peerState)
            dest.writeInt(fileCount)
            dest.writeLong(fileSize)
            dest.writeLong(transferSize)
            dest.writeByte((if (useStorage) 1 else 0).toByte())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TransferHistoryItem> =
                object : Parcelable.Creator<TransferHistoryItem> {
                    override fun newArray(size: Int): Array<TransferHistoryItem?> {
                        return arrayOfNulls(size)
                    }

                    // Declared nullable, but this method always returns a new item built by the
                    // Parcel constructor.
                    override fun createFromParcel(source: Parcel): TransferHistoryItem? {
                        return TransferHistoryItem(source)
                    }
                }

            /**
             * Snapshots a transfer's current state into a new item: transferId comes from
             * command.key, and a null remote key becomes an empty string, so the lateinit key is
             * always assigned.
             */
            fun fromCommand(command: MultiFileTransfer): TransferHistoryItem {
                val item = TransferHistoryItem(
                    command.key, command.getRemoteKey() ?: "",
                    command.state2
                )
                item.cancelByOpponent = command.isActive
                item.startTime = command.activatedTime
                item.finishTime = command.deactivatedTime
                item.expireTime = command.expireTime
                item.state = command.getStateString()
                item.detailedState = command.getDetailedStateString()
                // A lastError of 0 leaves error null; any other code is turned into text by
                // stateToString, so a non-null error means the transfer reported a nonzero code.
                item.error =
                    if (command.lastError != 0) command.stateToString(command.lastError) else null
                item.type = command.mode
                item.peerDeviceId = command.getRemoteName()
                item.fileCount = command.fileCountToTransfer
                item.fileSize = command.sizeToTransfer
                item.transferSize = command.getTransferredSize()

                // Only SendTask instances fill link and useStorage; for any other transfer link
                // stays null and useStorage stays false.
                if (command is SendTask) {
                    item.link = command.inFlightSize
                    item.useStorage =
                        command.getTaskValueOrDefault(4100, false)
                }

                return item
            }
        }
    }

    /**
     * An empty transferId returns 0 without querying. Otherwise the delete matches on the primary
     * key, so it removes at most one row and returns whatever delete reports.
     */
    fun deleteByTransferId(transferId: String): Int {
        return when {
            !TextUtils.isEmpty(transferId) -> delete(
                "${TransferHistoryColumn.transfer_id.name}=?",
                arrayOf(transferId)
            )
            else -> 0
        }
    }


    /**
     * Returns the non-temporary rows whose mode is in the given set, newest finish first. For a
     * set of two modes A and B, the selection becomes "(mode=? or mode=?) and temporary=?" with
     * arguments ["A", "B", "0"].
     */
    fun listByModes(modes: EnumSet<TransferMode>): MutableList<TransferHistoryItem> {
        val results: MutableList<TransferHistoryItem> = LinkedList()

        val selections = StringBuilder("(")
        val selectionArgs: MutableList<String> = ArrayList()
        for (mode in modes) {
            // The first mode adds a bare placeholder; every later one is prefixed with " or ", so
            // the placeholders are joined without a leading or trailing operator.
            if (selectionArgs.isEmpty()) {
                selections.append("${TransferHistoryColumn.mode.name}=?")
            } else {
                selections.append(" or ").append("${TransferHistoryColumn.mode.name}=?")
            }
            // Each mode is bound by its toString text, so a row matches only when its stored mode
            // text equals that string.
            selectionArgs.add(mode.toString())
        }

        // The parentheses keep the OR alternatives grouped, so the temporary condition applies to
        // all of them rather than only to the last mode.
        val selection =
            "$selections)" + " and ${TransferHistoryColumn.temporary.name}=?"
        // Added after the mode arguments so it lines up with the final placeholder, the one for
        // temporary.
        selectionArgs.add("0")

        // Descending finish_time puts the most recently finished transfers first.
        val orderBy = "${TransferHistoryColumn.finish_time.name} DESC"
        // For each cursor row the lambda builds one item, looking up each column by name rather
        // than by position, so the order of the table's columns does not matter here.
        queryInto(
            results,
            null,
            selection,
            selectionArgs.toTypedArray(),
            orderBy,
            null
        ) { cursor ->
            TransferHistoryItem(
                cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.transfer_id.name)),
                cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.key.name)),
                TransferMode.parse(cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.mode.name)))
            ).apply {

                link = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.link.name))
                type = TransferType.parse(cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.transfer_type.name)))
                expireTime = cursor.getLong(cursor.getColumnIndex(TransferHistoryColumn.expire_time.name))
                state = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.state.name))
                detailedState = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.detailed_state.name))
                error = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.error.name))
                peerDeviceId = cursor.getString(cursor.getColumnIndex(TransferHistoryColumn.peer_device_id.name))
                // Integer columns stand in for booleans; any nonzero value reads back as true.
                cancelByOpponent = cursor.getInt(cursor.getColumnIndex(TransferHistoryColumn.cancel_by_opponent.name)) != 0
                startTime = cursor.getLong(cursor.getColumnIndex(TransferHistoryColumn.start_time.name))
                finishTime = cursor.getLong(cursor.getColumnIndex(TransferHistoryColumn.finish_time.name))
                temporary = cursor.getInt(cursor.getColumnIndex(TransferHistoryColumn.temporary.name)) != 0
                // peer_state and use_storage can be read from databases created under older
                // schemas because onOpenHook adds those columns when the database opens.
                peerState = cursor.getInt(cursor.getColumnIndex(TransferHistoryColumn.peer_state.name))
                fileCount = cursor.getInt(cursor.getColumnIndex(TransferHistoryColumn.file_count.name))
                fileSize = cursor.getLong(cursor.getColumnIndex(TransferHistoryColumn.file_size.name))
                transferSize = cursor.getLong(cursor.getColumnIndex(TransferHistoryColumn.transfer_size.name))
                useStorage = cursor.getInt(cursor.getColumnIndex(TransferHistoryColumn.use_storage.name)) != 0
            }
        }
        return results
    }

    // Temporary entries are discarded whenever the database is opened.
    override fun onOpen(db: SQLiteDatabase) {
        // Runs the base open handling first, then removes rows whose temporary value is 1, so such
        // rows never carry over into a later session; within a session listByModes already leaves
        // them out.
        super.onOpen(db)
        db.delete(tableName, "${TransferHistoryColumn.temporary.name}=?", arrayOf("1"))
    }

    // Adds columns missing from older schemas; recreates the table when that fails.
    override fun onOpenHook(db: SQLiteDatabase) {
        // Tries to add the columns that older schemas lack. Because || short-circuits, use_storage
        // is attempted only after peer_state succeeds. If addColumn reports false for either, the
        // table is dropped and recreated, which discards every stored row.
        super.onOpenHook(db)
        if (!addColumn(
                db,
                TransferHistoryColumn.peer_state.name, "INTEGER DEFAULT 0"
            ) || !addColumn(
                db,
                TransferHistoryColumn.use_storage.name, "INTEGER DEFAULT 0"
            )) {
            try {
                // Dropping first means the create statement always runs with no existing table in
                // the way.
                db.execSQL("DROP TABLE IF EXISTS $tableName;")
                db.execSQL(createTableSql)
                return
            } catch (ex: Exception) {
                // If the drop or the create throws, the trace is printed and opening continues
                // with the table left in whatever state the failed statements produced.
                ex.printStackTrace()
            }
        }
    }



    companion object {
        private val createTableSql: String
        /**
         * Each count query counts finished rows for one mode (and, for some, one transfer_type)
         * with a given detailed_state, and cancelled rows are counted separately for
         * cancel_by_opponent 0 and 1. The later entries instead return the finish times of
         * successful rows, the finished totals for two modes, the count of all successes, and the
         * earliest start_time. Every string literal must match the text stored in the mode,
         * transfer_type, state and detailed_state columns.
         */
        private val statisticsQueries = arrayOf(
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_DIRECTLY' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_DIRECTLY' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_DIRECTLY' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_DIRECTLY' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT count(*) as count FROM transfer_history WHERE  mode = 'RECEIVE' AND transfer_type='DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE  mode = 'RECEIVE' AND transfer_type='DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE  mode = 'RECEIVE' AND transfer_type='DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE  mode = 'RECEIVE' AND transfer_type='DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_SERVER' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_SERVER' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_SERVER' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE' AND transfer_type='UPLOAD' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_DEVICE' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_DEVICE' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_DEVICE' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_DEVICE' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVED_PUSH_KEY' AND transfer_type='HYBRID' AND  state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVED_PUSH_KEY' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVED_PUSH_KEY' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVED_PUSH_KEY' AND transfer_type='HYBRID' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_ERROR'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 0",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'RECEIVE_WIFI_DIRECT' AND state = 'FINISHED' AND detailed_state = 'FINISHED_CANCEL' AND cancel_by_opponent = 1",
                "SELECT finish_time FROM transfer_history WHERE state = 'FINISHED' AND detailed_state = 'FINISHED_SUCCESS'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'SEND_DIRECTLY' AND state = 'FINISHED'",
                "SELECT count(*) as count FROM transfer_history WHERE mode = 'UPLOAD_TO_DEVICE' AND transfer_type='HYBRID' AND state = 'FINISHED'",
                "SELECT count(*) as count FROM transfer_history WHERE detailed_state='FINISHED_SUCCESS'",
                "SELECT start_time FROM transfer_history ORDER BY start_time LIMIT 1"
                )

        init {
            // transfer_id is the primary key, so the table holds one row per transfer id. The time
            // columns default to strftime('%s','now') * 1000, the current Unix time in seconds
            // scaled to milliseconds; at 1,700 seconds the default would be 1,700,000. BOOLEAN
            // columns hold 0 or 1, and the rows read back treat any nonzero value as true.
            createTableSql = Table.createTableSql(
                "transfer_history", arrayOf(
                    ColumnDef.create(
                        TransferHistoryColumn.transfer_id,
                        "TEXT PRIMARY KEY"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.key,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.link,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.mode,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.transfer_type,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.expire_time,
                        "DATETIME DEFAULT (strftime('%s','now') * 1000)"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.state,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.detailed_state,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.error,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.peer_device_id,
                        "TEXT DEFAULT NULL"
                    ),
                    ColumnDef.create(TransferHistoryColumn.cancel_by_opponent, "BOOLEAN DEFAULT 0"),
                    ColumnDef.create(
                        TransferHistoryColumn.start_time,
                        "DATETIME DEFAULT (strftime('%s','now') * 1000)"
                    ),
                    ColumnDef.create(
                        TransferHistoryColumn.finish_time,
                        "DATETIME DEFAULT (strftime('%s','now') * 1000)"
                    ),
                    ColumnDef.create(TransferHistoryColumn.temporary, "BOOLEAN DEFAULT 0"),
                    ColumnDef.create(TransferHistoryColumn.peer_state, "INTEGER DEFAULT 0"),
                    ColumnDef.create(TransferHistoryColumn.file_count, "INTEGER DEFAULT 0"),
                    ColumnDef.create(TransferHistoryColumn.file_size, "INTEGER DEFAULT 0"),
                    ColumnDef.create(TransferHistoryColumn.transfer_size, "INTEGER DEFAULT 0"),
                    ColumnDef.create(TransferHistoryColumn.use_storage, "INTEGER DEFAULT 0")
                ),
                TransferHistoryColumn.peer_state, TransferHistoryColumn.peer_device_id
            )
        }
    }
}
