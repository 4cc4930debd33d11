/*
 * Connects SQLiteOpenHelper's lifecycle to a CacheDatabase at schema version 2. On a fresh file,
 * onCreate runs every registered table's create SQL and then its onCreate. Every open runs each
 * table's onOpen and then CacheDatabase.ensureTables, which creates any table still missing.
 * Upgrades are passed to CacheDatabase.onUpgrade, and downgrades fall through to the platform
 * default.
 */
package com.lanlazo.sdk.transfer.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class OpenHelper extends SQLiteOpenHelper {
    final CacheDatabase cacheDatabase;
    final Context context;
    final int version;
    final String fileName;

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade or onOpen, so whatever
        // prepareDatabase sets up applies to all of them.
        super.onConfigure(db);
        CacheDatabase.prepareDatabase(db);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        CacheDatabase cacheDatabase = this.cacheDatabase;
        Intrinsics.checkParameterIsNotNull(db, "db");
        Intrinsics.checkParameterIsNotNull(db, "db");
        Collection<Table> collection = cacheDatabase.tables.values();
        Intrinsics.checkExpressionValueIsNotNull(collection, "tables.values");
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Table table = (Table) iterator.next();
            db.execSQL(table.getCreateSql());
            // The static hook runs first, then table.onCreate writes any seed rows for a fresh file.
            Table.prepare(db);
            table.onCreate(db);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        CacheDatabase.allowDowngrade(db);
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        super.onOpen(db);
        Collection<Table> collection = this.cacheDatabase.tables.values();
        Intrinsics.checkExpressionValueIsNotNull(collection, "tables.values");
        for (Table table : collection) {
            Intrinsics.checkParameterIsNotNull(db, "db");
            table.onOpen(db);
        }
        // On a new file onCreate has already made every table, so ensureTables finds them in
        // sqlite_master and does not repeat their onCreate.
        this.cacheDatabase.ensureTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        this.cacheDatabase.onUpgrade(db, oldVersion, newVersion);
    }

    OpenHelper(CacheDatabase cacheDatabase, Context context, String fileName, Context helperContext, String helperFileName) {
        // With version 2, a file stored at version 1 goes through onUpgrade, and one stored above
        // 2 goes through onDowngrade.
        super(helperContext, helperFileName, null, 2);
        this.cacheDatabase = cacheDatabase;
        this.context = context;
        this.fileName = fileName;
        this.version = 2;
    }
}
