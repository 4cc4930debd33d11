/*
 * Gives tables a source of readable and writable SQLite handles without tying them to
 * CacheDatabase.
 */
package com.lanlazo.sdk.transfer.cache;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseConnection {
    SQLiteDatabase readableDatabase();

    SQLiteDatabase writableDatabase();
}
