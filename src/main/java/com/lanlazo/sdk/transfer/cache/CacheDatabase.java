/*
 * Keeps Table objects keyed by enum constants and gives them one shared SQLite file through an
 * OpenHelper, whose lifecycle callbacks create, open and upgrade those tables. The synchronized
 * readable and writable accessors serve two roles: they are the DatabaseConnection that tables
 * read and write through, and the handle that Transactional wraps. The first call to either
 * accessor opens the file and runs those callbacks.
 */
package com.lanlazo.sdk.transfer.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class CacheDatabase<T extends Enum<?>> extends Transactional implements DatabaseConnection {
    public static final Companion companion = new Companion((byte) 0);
    public final SQLiteOpenHelper helper;
    /**
     * Starts empty; OpenHelper's callbacks, ensureTables and getTable all read it, so entries must
     * be in place before the file is first opened.
     */
    protected final HashMap<T, Table> tables;

    /**
     * Because the method is static, OpenHelper.onConfigure always reaches this body, which does
     * nothing past the null check.
     */
    protected static void prepareDatabase(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    /**
     * OpenHelper.onDowngrade ignores this result and then falls through to SQLiteOpenHelper's
     * default downgrade handling.
     */
    protected static boolean allowDowngrade(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        return false;
    }

    @Override public final synchronized SQLiteDatabase readableDatabase() {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        Intrinsics.checkExpressionValueIsNotNull(readableDatabase, "helper.readableDatabase");
        return readableDatabase;
    }

    /**
     * The cast is unchecked and the caller chooses R; a key with no table gives null, and a wrong
     * R fails only where the result is used.
     */
    protected final <R> R getTable(T key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return (R) tables.get(key);
    }

    public abstract void registerTables(Context context, Map<T, Table> tables);

    // Creates every registered table that does not exist yet and lets it fill itself.
    public void ensureTables(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        Collection<Table> collection = tables.values();
        Intrinsics.checkExpressionValueIsNotNull(collection, "tables.values");
        for (Table table : collection) {
            String tableName = table.tableName;
            String createSql = table.getCreateSql();
            Intrinsics.checkParameterIsNotNull(db, "db");
            Intrinsics.checkParameterIsNotNull(tableName, "tableName");
            Intrinsics.checkParameterIsNotNull(createSql, "tableQuery");
            String[] selectionArgs = new String[1];
            boolean created = false;
            selectionArgs[0] = tableName;
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name=? AND type='table'", selectionArgs);
            if (cursor != null) {
                // A null cursor skips the table entirely, leaving it uncreated.
                if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                    db.execSQL(createSql);
                    created = true;
                }
                cursor.close();
            }
            // Only a table made here gets onCreate, so onCreate never runs again for a table that
            // already existed.
            if (created) {
                table.onCreate(db);
            }
        }
    }

    /**
     * The base class holds no migration steps, so a version change does nothing here unless a
     * subclass overrides this.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    @Override public final synchronized SQLiteDatabase writableDatabase() {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        Intrinsics.checkExpressionValueIsNotNull(writableDatabase, "helper.writableDatabase");
        return writableDatabase;
    }

    public CacheDatabase(Context context, String fileName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Context helperContext = context;
        // Building the helper does not open the file, so tables is assigned before any callback
        // can read it.
        this.helper = new OpenHelper(this, context, fileName, helperContext, fileName);
        this.tables = new HashMap<>();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
