/*
 * Turns a per-row mapping function into a row callback: queryInto calls invoke once per cursor
 * row, and each non-null result of block is added to collection, so rows that map to null are
 * skipped.
 */
package com.lanlazo.sdk.transfer.cache;

import android.database.Cursor;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CursorCollector extends Lambda implements Function1 {
    final Function1 block;
    final Collection collection;

    @Override
    public final Object invoke(Object obj) {
        Cursor cursor = (Cursor) obj;
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        Object item = this.block.invoke(cursor);
        if (item != null) {
            this.collection.add(item);
        }
        return Unit.INSTANCE;
    }

    CursorCollector(Function1 block, Collection collection) {
        super(1);
        this.block = block;
        this.collection = collection;
    }
}
