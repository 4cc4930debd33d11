/*
 * Gives subclasses a helper that runs a block inside one SQLite transaction on the handle returned
 * by writableDatabase, which CacheDatabase supplies.
 */
package com.lanlazo.sdk.transfer.cache;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class Transactional {
    protected abstract SQLiteDatabase writableDatabase();

    /**
     * Commits only when block returns normally. If block throws, the work is rolled back and the
     * exception is rethrown to the caller.
     */
    public final void transaction(Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // The handle is fetched once, so begin, success marking and end all apply to the same
        // connection.
        SQLiteDatabase writableDatabase = writableDatabase();
        Intrinsics.checkParameterIsNotNull(writableDatabase, "db");
        Intrinsics.checkParameterIsNotNull(block, "block");
        try {
            writableDatabase.beginTransaction();
            Intrinsics.checkParameterIsNotNull(writableDatabase, "db");
            block.invoke();
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            Intrinsics.checkParameterIsNotNull(writableDatabase, "db");
        } catch (Exception e) {
            writableDatabase.endTransaction();
            Intrinsics.checkParameterIsNotNull(writableDatabase, "db");
            throw e;
        }
    }
}
