/*
 * Keeps a database table of devices that transfers have involved, one row per device id, and maps
 * rows to and from the parcelable RecentDevice model. Writes go through upsert, which needs a
 * device_id value and passes it to insertOrUpdate as the key. insertDevice writes a full row,
 * while updateTransferState sets only the last-transfer columns and clears the hidden flag.
 * getDevice first checks three built-in devices keyed by ConnectionKind ids and queries the table
 * only for other ids. Properties supplies both the column names and the schema built in the
 * companion.
 */
package com.lanlazo.sdk.transfer.history

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.lanlazo.paprika.transfer.DeviceProfile
import com.lanlazo.sdk.transfer.type.DeviceType as OSType
import com.lanlazo.sdk.transfer.cache.DatabaseConnection
import com.lanlazo.sdk.transfer.cache.Table

/**
 * createSql comes from the companion, so every instance gets the same schema, derived from
 * Properties.
 */
class RecentDeviceTable(connection: DatabaseConnection) : Table(connection, "recent_device", createSql) {

    /**
     * Writes every column the table has from data. is_my_Device is always written as false,
     * whatever data.isMyDevice holds. sourceId and tag have no column, so they are not stored. The
     * OS type is stored by its enum name, which fromCursor parses back. Returns whatever upsert
     * returns.
     */
    fun insertDevice(data: RecentDevice): Long {
        return upsert(newValues()
                .put(Properties.device_id, data.deviceId)
                .put(Properties.profile_name, data.profileName)
                .put(Properties.device_name, data.deviceName)
                .put(Properties.create_date, data.createDate)
                .put(Properties.modified_date, data.modifiedDate)
                .put(Properties.has_push_id, data.hasPushId)
                .put(Properties.is_hidden, data.isHidden)
                .put(Properties.is_my_Device, false)
                .put(Properties.is_trusted, data.isTrusted)
                .put(Properties.last_transfer_id, data.lastTransferId)
                .put(Properties.last_transfer_time, data.lastTransferTime)
                .put(Properties.last_transfer_message, data.lastTransferMessage)
                .put(Properties.device_type, data.deviceType)
                .put(Properties.unread_count, data.unreadCount)
                .put(Properties.os_type, data.osType.name)
                .values
        )
    }

    /**
     * Records the latest transfer for deviceId and sets is_hidden to false, so the device is
     * marked visible again. Profile, name and type columns are not part of these values. The
     * builder is finished with upsert, so the same device_id-keyed write applies.
     */
    fun updateTransferState(deviceId: String, transferId: String, detailedStateString: String, time: Long): Long {
        return newValues()
                .put(Properties.device_id, deviceId)
                .put(Properties.last_transfer_id, transferId)
                .put(Properties.last_transfer_message, detailedStateString)
                .put(Properties.last_transfer_time, time)
                .put(Properties.is_hidden, false)
                .build(::upsert)
    }


    fun getDevice(deviceId: String): RecentDevice? {
        // Built-in ids resolve from defaultDevices without touching the database. The same shared
        // instance is returned on every call, so changes made to it are seen by later callers.
        // Other ids query by device_id and map the row through fromCursor.
        val device = defaultDevices.get(deviceId)
        if(device == null)
            return queryOne("${Properties.device_id.name}=?", arrayOf(deviceId)) { cursor: Cursor ->
                RecentDevice.fromCursor(cursor)
            }
        else
            return device
    }


    /**
     * These are the three connection routes that have built-in device entries. id becomes the
     * device key, displayName becomes the profile name and label becomes the device name.
     */
    enum class ConnectionKind {
       Server,
       ExternalLink,
       WifiDirect;

        val id: String
            get() {
                return when (this) {
                    Server -> "id_server"
                    ExternalLink -> "external_link"
                    WifiDirect -> "wifi_direct"
                }
            }

        val displayName: String
            get() {
                return when (this) {
                    Server -> "Server"
                    ExternalLink -> "External Link"
                    // RecentDevice.displayName prefers profileName, so the built-in WifiDirect
                    // device is shown as this value. Its label is kept only in deviceName.
                    WifiDirect -> "Unknown"
                }
            }

        val label: String
            get() {
                return when (this) {
                    Server -> "Server"
                    ExternalLink -> "Web"
                    WifiDirect -> "WIFI-Direct"
                }
            }
    }



    /**
     * Writes only when the values carry a device_id; otherwise it returns 0L without calling
     * insertOrUpdate. The device_id column name and value are passed as the key, matching the
     * table's primary key.
     */
    fun upsert(value: ContentValues): Long {
        return if (value.containsKey(Properties.device_id.name))
            insertOrUpdate(value, Properties.device_id.name, value.getAsString(Properties.device_id.name))
        else 0L
    }

    /**
     * Holds one row in memory and can also be passed between Android components as a Parcelable.
     * deviceId is fixed at construction. sourceId and tag exist only in memory and are neither
     * stored in the table nor written to a parcel.
     */
    class RecentDevice : Parcelable {
        @JvmField val deviceId: String
        @JvmField var sourceId: String?
        @JvmField var createDate: Long
        @JvmField var deviceName: String?
        @JvmField var deviceType: Int
        @JvmField var hasPushId:Boolean = false
        @JvmField var isHidden:Boolean = false
        @JvmField var isMyDevice:Boolean = false
        @JvmField var isTrusted:Boolean = false
        @JvmField var lastTransferId:String? = null
        @JvmField var lastTransferMessage:String? = null
        @JvmField var lastTransferTime:Long = 0
        @JvmField var modifiedDate:Long = 0
        @JvmField var profileName:String? = null
        @JvmField var unreadCount:Int = 0
        @JvmField var osType: OSType = OSType.Unknown
        @JvmField var tag:Any? = null

        /**
         * Falls back from profileName to deviceName, then to an empty string. For example, a null
         * profileName with deviceName "Laptop" gives "Laptop".
         */
        val displayName:String
            get() {
                return profileName ?: (deviceName ?: "")
            }

        /**
         * Every other field starts at zero, false or null, and osType starts as Unknown from its
         * initializer.
         */
        constructor(deviceId: String){
            this.deviceId = deviceId
            tag = null
            sourceId = null
            createDate = 0
            deviceName = null
            deviceType = 0
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match the private Parcel constructor exactly, because it reads the
         * values back by position. Booleans are written as single bytes, 1 for true and 0 for
         * false.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeString(deviceId)
                writeLong(createDate)
                writeString(deviceName)
                writeInt(deviceType)
                writeByte((if (hasPushId)1 else 0).toByte())
                writeByte((if (isHidden)1 else 0).toByte())
                writeByte((if (isMyDevice)1 else 0).toByte())
                writeByte((if (isTrusted)1 else 0).toByte())
                writeString(lastTransferId)
                writeString(lastTransferMessage)
                writeLong(lastTransferTime)
                writeLong(modifiedDate)
                writeString(profileName)
                writeInt(unreadCount)
                writeSerializable(osType)
            }
        }

        /**
         * deviceId is read first and force-unwrapped because writeToParcel always writes the
         * non-null deviceId first. sourceId and tag come back as null.
         */
        private constructor(input: Parcel) : this(input.readString()!!) {
            this.createDate = input.readLong()
            this.deviceName = input.readString()
            this.deviceType = input.readInt()
            this.hasPushId = input.readByte() != 0.toByte()
            this.isHidden = input.readByte() != 0.toByte()
            this.isMyDevice = input.readByte() != 0.toByte()
            this.isTrusted = input.readByte() != 0.toByte()
            this.lastTransferId = input.readString()
            this.lastTransferMessage = input.readString()
            this.lastTransferTime = input.readLong()
            this.modifiedDate = input.readLong()
            this.profileName = input.readString()
            this.unreadCount = input.readInt()
            // writeSerializable stored the enum value, so the read result is cast straight back to
            // OSType.
            this.osType = input.readSerializable() as OSType
        }

        companion object {
            /**
             * Reads columns by name, so the column order in the query does not matter. A boolean
             * is true for any non-zero integer. A null os_type is passed to OSType.parse as an
             * empty string. sourceId and tag stay null because they have no column.
             */
            fun fromCursor(cursor: Cursor): RecentDevice {
                val device = RecentDevice(cursor.getString(cursor.getColumnIndex(Properties.device_id.name)))
                device.profileName = cursor.getString(cursor.getColumnIndex(Properties.profile_name.name))
                device.deviceName = cursor.getString(cursor.getColumnIndex(Properties.device_name.name))
                device.osType = OSType.parse(cursor.getString(cursor.getColumnIndex(Properties.os_type.name))?:"")
                device.createDate = cursor.getLong(cursor.getColumnIndex(Properties.create_date.name))
                device.modifiedDate = cursor.getLong(cursor.getColumnIndex(Properties.modified_date.name))
                device.hasPushId = cursor.getInt(cursor.getColumnIndex(Properties.has_push_id.name)) != 0
                device.isHidden = cursor.getInt(cursor.getColumnIndex(Properties.is_hidden.name)) != 0
                device.isMyDevice = cursor.getInt(cursor.getColumnIndex(Properties.is_my_Device.name)) != 0
                device.isTrusted = cursor.getInt(cursor.getColumnIndex(Properties.is_trusted.name)) != 0
                device.lastTransferId = cursor.getString(cursor.getColumnIndex(Properties.last_transfer_id.name))
                device.lastTransferTime = cursor.getLong(cursor.getColumnIndex(Properties.last_transfer_time.name))
                device.lastTransferMessage = cursor.getString(cursor.getColumnIndex(Properties.last_transfer_message.name))
                device.deviceType = cursor.getInt(cursor.getColumnIndex(Properties.device_type.name))
                device.unreadCount = cursor.getInt(cursor.getColumnIndex(Properties.unread_count.name))
                return device
            }


            /**
             * Builds an unsaved device from a profile. hasPushId is set to true, and the OS type
             * is converted through its string form and OSType.parse. profileUrl is kept as
             * sourceId.
             */
            fun fromInfo(info: DeviceProfile,tagValue:Any):RecentDevice{
                return RecentDevice(info.deviceId).apply {
                    deviceName = info.deviceName
                    profileName = info.profileName
                    osType = OSType.parse(info.osType.toString())
                    hasPushId = true
                    this.tag = tagValue
                    sourceId = info.profileUrl
                }
            }

            @JvmField val CREATOR: Parcelable.Creator<RecentDevice> = object : Parcelable.Creator<RecentDevice> {
                override fun createFromParcel(source: Parcel): RecentDevice = RecentDevice(source)
                override fun newArray(size: Int): Array<RecentDevice?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Constant names are used directly as column names through name. Renaming a constant therefore
     * renames the column in the schema and in every read and write.
     */
    enum class Properties {
        device_id,
        profile_name,
        device_name,
        os_type,
        create_date,
        modified_date,
        has_push_id,
        is_hidden,
        is_my_Device,
        is_trusted,
        last_transfer_id,
        last_transfer_time,
        last_transfer_message,
        device_type,
        unread_count
    }

    companion object {

        /**
         * device_id is the primary key, so there is at most one row per device. Timestamp defaults
         * take epoch seconds from strftime and multiply by 1000 to give milliseconds; for example,
         * 1,700 seconds becomes 1,700,000.
         */
        private val createSql = Table.createTableSql("recent_device", arrayOf(
                Table.ColumnDef.create(Properties.device_id, "TEXT PRIMARY KEY"),
                Table.ColumnDef.create(Properties.profile_name, "TEXT DEFAULT NULL"),
                Table.ColumnDef.create(Properties.device_name, "TEXT DEFAULT NULL"),
                Table.ColumnDef.create(Properties.os_type, "TEXT DEFAULT NULL"),
                Table.ColumnDef.create(Properties.create_date, "DATETIME DEFAULT (strftime('%s','now') * 1000)"),
                Table.ColumnDef.create(Properties.modified_date, "DATETIME DEFAULT (strftime('%s','now') * 1000)"),
                Table.ColumnDef.create(Properties.has_push_id, "BOOLEAN DEFAULT 0"),
                Table.ColumnDef.create(Properties.is_hidden, "BOOLEAN DEFAULT 0"),
                Table.ColumnDef.create(Properties.is_my_Device, "BOOLEAN DEFAULT 0"),
                Table.ColumnDef.create(Properties.is_trusted, "BOOLEAN DEFAULT 0"),
                Table.ColumnDef.create(Properties.last_transfer_id, "TEXT DEFAULT NULL"),
                Table.ColumnDef.create(Properties.last_transfer_time, "DATETIME DEFAULT (strftime('%s','now') * 1000)"),
                Table.ColumnDef.create(Properties.last_transfer_message, "TEXT DEFAULT NULL"),
                Table.ColumnDef.create(Properties.device_type, "INTEGER DEFAULT 0"),
                Table.ColumnDef.create(Properties.unread_count, "INTEGER DEFAULT 0")

        ), Properties.device_id)

        // Built-in devices that getDevice returns without a database lookup
        private val  defaultDevices: Map<String, RecentDevice> = mapOf(
                ConnectionKind.Server.id to RecentDevice(ConnectionKind.Server.id).apply {
                    // All built-in entries are hidden and have zero timestamps. Only the profile
                    // name, device name and OS type differ between them.
                    profileName = ConnectionKind.Server.displayName
                    deviceName = ConnectionKind.Server.label
                    osType = OSType.Share24Server
                    createDate = 0L
                    modifiedDate = 0L
                    hasPushId = false
                    isHidden = true
                    isMyDevice = false
                    isTrusted = false
                    lastTransferId = null
                    lastTransferTime = 0L
                    lastTransferMessage = null
                    deviceType = 0
                    unreadCount = 0
                },
                ConnectionKind.ExternalLink.id to RecentDevice(ConnectionKind.ExternalLink.id).apply {
                    profileName = ConnectionKind.ExternalLink.displayName
                    deviceName = ConnectionKind.ExternalLink.label
                    osType = OSType.ExternalLink
                    createDate = 0L
                    modifiedDate = 0L
                    hasPushId = false
                    isHidden = true
                    isMyDevice = false
                    isTrusted = false
                    lastTransferId = null
                    lastTransferTime = 0L
                    lastTransferMessage = null
                    deviceType = 0
                    unreadCount = 0
                },
                ConnectionKind.WifiDirect.id to RecentDevice(ConnectionKind.WifiDirect.id).apply {
                    profileName = ConnectionKind.WifiDirect.displayName
                    deviceName = ConnectionKind.WifiDirect.label
                    osType = OSType.Android
                    createDate = 0L
                    modifiedDate = 0L
                    hasPushId = false
                    isHidden = true
                    isMyDevice = false
                    isTrusted = false
                    lastTransferId = null
                    lastTransferTime = 0L
                    lastTransferMessage = null
                    deviceType = 0
                    unreadCount = 0
                }
        )

        @JvmStatic
        fun isDefaultDevice(id:String): Boolean {
            return  defaultDevices.contains(id)
        }

    }

}
