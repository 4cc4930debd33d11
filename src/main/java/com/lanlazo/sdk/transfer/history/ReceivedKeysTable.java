/*
 * Stores keys received from other devices in the received_keys table and carries each row as a
 * ReceivedKey. insert writes a ReceivedKey's fields through the base table's value builder and
 * stores the generated row id back on the same object. listAll reads rows back through
 * ReceivedKeyReader using the columnNames projection, and deleteById removes one row by that id.
 * ReceivedKey is Parcelable so that broadcastInserted can attach it to a local broadcast intent;
 * its parcel write order and read order must stay identical.
 */
package com.lanlazo.sdk.transfer.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.lanlazo.sdk.transfer.cache.DatabaseConnection;
import com.lanlazo.sdk.transfer.cache.Table;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ReceivedKeysTable extends Table {
    /**
     * Constant names serve as SQL column names through name(), so renaming a constant changes the
     * column it refers to in every query here.
     */
    enum ReceivedKeysColumn {
        _id, key, file_count, file_size, comment, thumbnail, sent_at, expire_at,
        device_id, device_name, profile_name, os_type, read,
    }

    /**
     * _id is an AUTOINCREMENT key, so SQLite does not reuse ids of deleted rows; key may be null.
     * The trailing array names key, read, device_id and sent_at, which include the columns listAll
     * filters and sorts on.
     */
    private static String tableSql = SqlUtils.createTableSql("received_keys",
            new ColumnDef[]{
                    ColumnDef.Companion.create(ReceivedKeysColumn._id, "INTEGER PRIMARY KEY AUTOINCREMENT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.key, "TEXT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.file_count, "INTEGER NOT NULL"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.file_size, "INTEGER NOT NULL"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.comment, "TEXT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.thumbnail, "BLOB"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.sent_at, "INTEGER NOT NULL"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.expire_at, "INTEGER NOT NULL"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.device_id, "TEXT NOT NULL"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.device_name, "TEXT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.profile_name, "TEXT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.os_type, "TEXT"),
                    ColumnDef.Companion.create(ReceivedKeysColumn.read, "INTEGER NOT NULL"),
            },
            new Object[]{
                    ReceivedKeysColumn.key, ReceivedKeysColumn.read, ReceivedKeysColumn.device_id, ReceivedKeysColumn.sent_at
            }
    );

    /**
     * This is the projection for listAll, and it must include every column ReceivedKeyReader looks
     * up, or getColumnIndexOrThrow fails.
     */
    private static final String[] columnNames = new String[]{
            ReceivedKeysColumn._id.name(),
            ReceivedKeysColumn.key.name(),
            ReceivedKeysColumn.file_count.name(),
            ReceivedKeysColumn.file_size.name(),
            ReceivedKeysColumn.comment.name(),
            ReceivedKeysColumn.thumbnail.name(),
            ReceivedKeysColumn.sent_at.name(),
            ReceivedKeysColumn.expire_at.name(),
            ReceivedKeysColumn.device_id.name(),
            ReceivedKeysColumn.device_name.name(),
            ReceivedKeysColumn.profile_name.name(),
            ReceivedKeysColumn.os_type.name(),
            ReceivedKeysColumn.read.name(),
    };

    public ReceivedKeysTable(DatabaseConnection connection) {
        super(connection, "received_keys", tableSql);
    }

    /**
     * Returns the new row id and also stores it in data.id, so the caller's object can later be
     * passed to deleteById or broadcast with its id.
     */
    public long insert(final ReceivedKey data) {
        return newValues()
                .put(ReceivedKeysColumn.key, data.key)
                .put(ReceivedKeysColumn.sent_at, data.sentAt)
                .put(ReceivedKeysColumn.expire_at, data.expireAt)
                .put(ReceivedKeysColumn.file_count, data.fileCount)
                .put(ReceivedKeysColumn.file_size, data.fileSize)
                .put(ReceivedKeysColumn.comment, data.comment)
                .put(ReceivedKeysColumn.thumbnail, data.thumbnail)
                .put(ReceivedKeysColumn.device_id, data.deviceId)
                .put(ReceivedKeysColumn.device_name, data.deviceName)
                .put(ReceivedKeysColumn.profile_name, data.profileName)
                .put(ReceivedKeysColumn.os_type, data.osType)
                .put(ReceivedKeysColumn.read, data.read)

                .build(new Function1<ContentValues, Long>() {
                    @Override
                    public Long invoke(ContentValues contentValues) {
                        ContentValues it = contentValues;
                        // insert(it) resolves to the inherited Table insert that takes
                        // ContentValues, not to this method, because the argument type differs.
                        data.id = insert(it);
                        return data.id;
                    }
                });
    }

    /**
     * The id is bound as a selection argument rather than spliced into the SQL; for id 42 the
     * clause is _id=? with the argument "42".
     */
    public int deleteById(long id) {
        return delete(ReceivedKeysColumn._id.name() + "=?", new String[]{String.valueOf(id)});
    }

    // Unread keys, newest first, at most 100.
    public final List<ReceivedKey> listAll() {
        // Filters on read=0, sorts by sent_at descending and passes the limit as the string "100".
        // With 150 unread rows, the 100 with the largest sent_at come back, and rows already
        // marked read never do. ReceivedKeysColumn.sent_at concatenates through the enum's default
        // toString, which equals its name.
        return (List<ReceivedKey>) queryInto(
                new ArrayList(),
                columnNames,
                ReceivedKeysColumn.read.name() + "=0",
                null,
                ReceivedKeysColumn.sent_at + " DESC",
                100 + "",
                ReceivedKeyReader.INSTANCE
        );
    }

    /**
     * A mutable record of one received_keys row. comment, thumbnail, osType and read are
     * package-private and are filled from ReceivedKeyReader through the static setters.
     */
    public static final class ReceivedKey implements Parcelable {
        /**
         * Stays 0 until insert or ReceivedKeyReader assigns the database row id.
         */
        public long id;
        public String key;
        public String deviceId;
        public String deviceName;
        public int sentAt;
        public int expireAt;
        public int fileCount;
        public long fileSize;
        String comment;
        byte[] thumbnail;
        public String profileName;
        String osType;
        boolean read;

        public ReceivedKey() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field.
         */
        protected ReceivedKey(Parcel in) {
            id = in.readLong();
            comment = in.readString();
            deviceId = in.readString();
            deviceName = in.readString();
            expireAt = in.readInt();
            fileCount = in.readInt();
            fileSize = in.readLong();
            read = in.readByte() != 0;
            key = in.readString();
            osType = in.readString();
            profileName = in.readString();
            sentAt = in.readInt();
            // createByteArray returns null when writeByteArray was given a null thumbnail.
            thumbnail = in.createByteArray();
        }

        /**
         * Each static setter takes the target object as its first argument; ReceivedKeyReader uses
         * them for public and package-private fields alike.
         */
        public static final void setExpireAt(ReceivedKey receivedKey, int expireAt) {
            receivedKey.expireAt = expireAt;
        }

        public static final void setFileSize(ReceivedKey receivedKey, long fileSize) {
            receivedKey.fileSize = fileSize;
        }

        public static final void setComment(ReceivedKey receivedKey, String comment) {
            receivedKey.comment = comment;
        }

        public static final void setRead(ReceivedKey receivedKey, boolean read) {
            receivedKey.read = read;
        }

        public static final void setThumbnail(ReceivedKey receivedKey, byte[] thumbnail) {
            receivedKey.thumbnail = thumbnail;
        }

        public static final void setFileCount(ReceivedKey receivedKey, int fileCount) {
            receivedKey.fileCount = fileCount;
        }

        public static final void setDeviceId(ReceivedKey receivedKey, String deviceId) {
            receivedKey.deviceId = deviceId;
        }

        public static final void setSentAt(ReceivedKey receivedKey, int sentAt) {
            receivedKey.sentAt = sentAt;
        }

        public static final void setDeviceName(ReceivedKey receivedKey, String deviceName) {
            receivedKey.deviceName = deviceName;
        }

        public static final void setKey(ReceivedKey receivedKey, String key) {
            receivedKey.key = key;
        }

        public static final void setOsType(ReceivedKey receivedKey, String osType) {
            receivedKey.osType = osType;
        }

        public static final void setProfileName(ReceivedKey receivedKey, String profileName) {
            receivedKey.profileName = profileName;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(comment);
            dest.writeString(deviceId);
            dest.writeString(deviceName);
            dest.writeInt(expireAt);
            dest.writeInt(fileCount);
            dest.writeLong(fileSize);
            // The boolean is packed as one byte and decoded by the constructor's != 0 test.
            dest.writeByte((byte) (read ? 1 : 0));
            dest.writeString(key);
            dest.writeString(osType);
            dest.writeString(profileName);
            dest.writeInt(sentAt);
            dest.writeByteArray(thumbnail);
        }

        private static final Creator<ReceivedKey> CREATOR = new Creator<ReceivedKey>() {
            @Override
            public final ReceivedKey createFromParcel(Parcel in) {
                return new ReceivedKey(in);
            }

            @Override
            public final ReceivedKey[] newArray(int size) {
                return new ReceivedKey[size];
            }
        };

        public static final class ReceivedKeyHolder {
            /**
             * Starts with an empty ReceivedKey, so a holder never carries null.
             */
            public ReceivedKeysTable.ReceivedKey receivedKey = new ReceivedKeysTable.ReceivedKey();
        }
    }

    /**
     * broadcastInserted uses this action and extra key; receivers must register for this action
     * and read the extra under "data".
     */
    private static final String ACTION_INSERTED = "action.ACTION_RECEIVED_KEYS_TABLE_INSERTED";
    private static final String EXTRA_DATA = "data";

    /**
     * Sends through LocalBroadcastManager, so the intent stays inside this app's process; returns
     * true only if some receiver is registered for ACTION_INSERTED.
     */
    public static boolean broadcastInserted(Context context, ReceivedKey data) {
        Intent intent = new Intent(ACTION_INSERTED);
        // The Parcelable cast selects the putExtra overload for Parcelable values.
        intent.putExtra(EXTRA_DATA, (Parcelable) data);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
