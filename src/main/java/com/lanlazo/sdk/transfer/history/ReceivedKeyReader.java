/*
 * Reads the row under a Cursor's current position into a new ReceivedKeysTable.ReceivedKey. It is
 * wrapped as a one-argument Kotlin function so that ReceivedKeysTable.listAll can hand its shared
 * INSTANCE to queryInto. Each column is found by its enum name, so the query must select all
 * thirteen columns, as the table's columnNames array does.
 */
package com.lanlazo.sdk.transfer.history;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Maps a received_keys row to a ReceivedKey.
final class ReceivedKeyReader extends Lambda implements Function1 {
    /**
     * The reader keeps no state, so one shared instance serves every query.
     */
    public static final ReceivedKeyReader INSTANCE = new ReceivedKeyReader();

    ReceivedKeyReader() {
        // Arity 1 marks the function as taking a single argument, the Cursor.
        super(1);
    }

    @Override
    public final Object invoke(Object input) {
        // The Cursor must already sit on a row; this method never moves it.
        Cursor it = (Cursor) input;
        // getColumnIndexOrThrow throws IllegalArgumentException when the column was not selected,
        // instead of returning -1.
        long id = it.getLong(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn._id.name()));
        String key = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.key.name()));
        // sent_at and expire_at are read as int, matching the int fields they fill on ReceivedKey.
        int sentAt = it.getInt(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.sent_at.name()));
        int expireAt = it.getInt(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.expire_at.name()));
        int fileCount = it.getInt(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.file_count.name()));
        long fileSize = it.getLong(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.file_size.name()));
        String comment = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.comment.name()));
        byte[] thumbnail = it.getBlob(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.thumbnail.name()));
        String deviceId = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.device_id.name()));
        String deviceName = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.device_name.name()));
        String profileName = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.profile_name.name()));
        String osType = it.getString(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.os_type.name()));
        // The flag is stored as an integer and only 1 yields true, so 0 or any other value reads
        // as unread.
        boolean read = it.getInt(it.getColumnIndexOrThrow(ReceivedKeysTable.ReceivedKeysColumn.read.name())) == 1;
        ReceivedKeysTable.ReceivedKey receivedKey = new ReceivedKeysTable.ReceivedKey();
        receivedKey.id = id;
        ReceivedKeysTable.ReceivedKey.setKey(receivedKey, key);
        ReceivedKeysTable.ReceivedKey.setSentAt(receivedKey, sentAt);
        ReceivedKeysTable.ReceivedKey.setExpireAt(receivedKey, expireAt);
        ReceivedKeysTable.ReceivedKey.setFileCount(receivedKey, fileCount);
        ReceivedKeysTable.ReceivedKey.setFileSize(receivedKey, fileSize);
        ReceivedKeysTable.ReceivedKey.setComment(receivedKey, comment);
        ReceivedKeysTable.ReceivedKey.setThumbnail(receivedKey, thumbnail);
        ReceivedKeysTable.ReceivedKey.setDeviceId(receivedKey, deviceId);
        ReceivedKeysTable.ReceivedKey.setDeviceName(receivedKey, deviceName);
        ReceivedKeysTable.ReceivedKey.setProfileName(receivedKey, profileName);
        ReceivedKeysTable.ReceivedKey.setOsType(receivedKey, osType);
        ReceivedKeysTable.ReceivedKey.setRead(receivedKey, read);
        return receivedKey;
    }
}
