/*
 * Defines the SQLite "devices" table, which keeps one row per peer device with its names, OS type,
 * last transfer time and transfer count. The table also declares its column set, a Parcelable
 * Device model, and fixed pseudo devices for the server, external link and Wi-Fi Direct connection
 * types. When the table is first created, onCreate runs the base table creation and then copies
 * qualifying rows from a legacy recent_device table if one exists. That copy inserts by position,
 * so the column order declared here must match the order of the values it selects.
 */
package com.lanlazo.sdk.transfer.history

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Parcel
import android.os.Parcelable
import com.lanlazo.sdk.transfer.type.DeviceType as OSType
import com.lanlazo.sdk.transfer.cache.DatabaseConnection
import com.lanlazo.sdk.transfer.cache.Table

internal class DeviceTable(connection: DatabaseConnection) : Table(
        connection,
        "devices",
        arrayOf(createSql)
) {
    companion object {
        /**
         * Uses device_id as the primary key. last_transfer_time defaults to the current time in
         * milliseconds, because strftime('%s','now') gives epoch seconds and the default
         * multiplies them by 1000.
         */
        private var createSql: String = Table.SqlUtils.createTableSql("devices",
                arrayOf(
                        Table.ColumnDef.create(Column.device_id, "TEXT PRIMARY KEY"),
                        Table.ColumnDef.create(Column.profile_name, "TEXT DEFAULT NULL"),
                        Table.ColumnDef.create(Column.device_name, "TEXT DEFAULT NULL"),
                        Table.ColumnDef.create(Column.os_type, "TEXT DEFAULT NULL"),
                        Table.ColumnDef.create(Column.last_transfer_time, "DATETIME DEFAULT (strftime('%s','now') * 1000)"),
                        Table.ColumnDef.create(Column.transfer_count, "INTEGER DEFAULT 0")
                ),
                Column.device_id)

        // Built-in pseudo devices, keyed by their connection type key
        val devicesByKey: Map<String, DeviceTable.Device> = mapOf(
                ConnectionType.Server.key to Device(ConnectionType.Server.key).apply {
                    profileName = ConnectionType.Server.displayName
                    deviceName = ConnectionType.Server.typeName
                    osType = OSType.Share24Server
                    lastTransferTime = 0
                    transferCount = 0
                    available = false
                },
                ConnectionType.ExternalLink.key to Device(ConnectionType.ExternalLink.key).apply {
                    profileName = ConnectionType.ExternalLink.displayName
                    deviceName = ConnectionType.ExternalLink.typeName
                    osType = OSType.ExternalLink
                    lastTransferTime = 0
                    transferCount = 0
                    available = false
                },
                ConnectionType.WifiDirect.key to Device(ConnectionType.WifiDirect.key).apply {
                    // transferCount is not set here, so it keeps the Device default of 0, the same
                    // value the other two entries set explicitly.
                    profileName = ConnectionType.WifiDirect.displayName
                    deviceName = ConnectionType.WifiDirect.typeName
                    osType = OSType.Android
                    lastTransferTime = 0
                    available = false
                }
        )
    }

    /**
     * Each constant supplies the deviceId, profile name and device name of its pseudo device in
     * devicesByKey. WifiDirect shows the profile name "Unknown".
     */
    enum class ConnectionType {
        Server,
        ExternalLink,
        WifiDirect;

        val key: String
            get() = when (this) {
                Server -> "id_server"
                ExternalLink -> "external_link"
                WifiDirect -> "wifi_direct"
            }

        val displayName: String
            get() = when (this) {
                Server -> "Server"
                ExternalLink -> "External Link"
                WifiDirect -> "Unknown"
            }

        val typeName: String
            get() = when (this) {
                Server -> "Server"
                ExternalLink -> "Web"
                WifiDirect -> "WIFI-Direct"
            }
    }

    /**
     * The order of these constants matches the order of the ColumnDef entries above, which the
     * migration in onCreate also assumes.
     */
    enum class Column {
        device_id,
        profile_name,
        device_name,
        os_type,
        last_transfer_time,
        transfer_count
    }

    /**
     * Holds the same fields as one table row, plus an available flag that has no column in the
     * table.
     */
    class Device(val deviceId: String) : Parcelable {
        var deviceName: String? = null
        var profileName: String? = null
        var osType: OSType = OSType.Unknown
        var lastTransferTime: Long = 0
        var transferCount: Int = 0
        var available: Boolean = false

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
         * be changed together. The id is asserted non-null because it is always written first.
         */
        private constructor(input: Parcel) : this(input.readString()!!) {
            deviceName = input.readString()
            profileName = input.readString()
            // The OS type is written as a Serializable, so reading it back only needs a cast to
            // the enum.
            osType = input.readSerializable() as OSType
            lastTransferTime = input.readLong()
            transferCount = input.readInt()
            // The boolean is stored as one byte: 1 means true and 0 means false.
            available = input.readByte().toInt() != 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(deviceId)
            dest.writeString(deviceName)
            dest.writeString(profileName)
            dest.writeSerializable(osType)
            dest.writeLong(lastTransferTime)
            dest.writeInt(transferCount)
            dest.writeByte((if (available) 1 else 0).toByte())
        }

        companion object {
            /**
             * Exposes CREATOR as a static field, which is how Android's Parcelable machinery finds
             * the factory.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Device> = object : Parcelable.Creator<Device> {
                override fun createFromParcel(source: Parcel): Device {
                    return Device(source)
                }

                override fun newArray(size: Int): Array<Device?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        super.onCreate(db)
        // Migrates direct/hybrid peers from the legacy recent_device table, if it exists
        db.rawQuery("SELECT name FROM sqlite_master WHERE name=? AND type='table'", arrayOf("recent_device"))?.let {
            if (it.moveToFirst()) {
                try {
                    // The INSERT lists no target columns, so the six selected values fill the
                    // columns by position, and transfer_count is set to the literal 0. Only rows
                    // with has_push_id=1 are copied, and only if their id appears as a DIRECT or
                    // HYBRID peer in transfer_history. Any SQLite error, such as a missing
                    // transfer_history table or a duplicate primary key, aborts the whole
                    // statement. That error is only printed, and the table stays empty.
                    db.execSQL("INSERT INTO devices SELECT " +
                            RecentDeviceTable.Properties.device_id.name + ", " +
                            RecentDeviceTable.Properties.profile_name.name + ", " +
                            RecentDeviceTable.Properties.device_name.name + ", " +
                            RecentDeviceTable.Properties.os_type.name + ", " +
                            RecentDeviceTable.Properties.last_transfer_time.name + ", 0 FROM recent_device WHERE " +
                            RecentDeviceTable.Properties.has_push_id.name + "=1 AND " +
                            RecentDeviceTable.Properties.device_id.name + " IN (" +
                            "SELECT " +
                            TransferHistoryTable.TransferHistoryColumn.peer_device_id.name + " FROM transfer_history WHERE " +
                            TransferHistoryTable.TransferHistoryColumn.transfer_type.name + "='DIRECT' OR " +
                            TransferHistoryTable.TransferHistoryColumn.transfer_type.name + "='HYBRID')")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }

            // The cursor is closed whether or not the legacy table was found.
            it.close()
        }
    }
}
