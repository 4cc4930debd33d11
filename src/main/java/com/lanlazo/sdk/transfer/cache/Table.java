/*
 * Base for one SQLite table: it keeps the table name and its create statements, and runs inserts,
 * deletes and queries through the DatabaseConnection it was given. Writes go through the writable
 * handle and reads through the readable one. Query helpers map cursor rows through a
 * caller-supplied function, log failures through AppLog instead of throwing, and close the cursor
 * afterwards. Nested helpers build SQL text (ColumnDef, SqlUtils) and ContentValues keyed by enum
 * names (ValuesBuilder), while CacheDatabase and OpenHelper drive the onCreate and onOpen hooks.
 */
package com.lanlazo.sdk.transfer.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

import com.lanlazo.sdk.transfer.util.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class Table {
    public static final SqlUtils companion = new SqlUtils((byte) 0);
    /**
     * Each read and write fetches a handle from here anew, so the table never holds an
     * SQLiteDatabase of its own.
     */
    private DatabaseConnection connection;
    private final String[] tableQueries;
    protected final String tableName;

    public static String createTableSql(String tableName, ColumnDef[] properties, Object... indices) {
        return SqlUtils.createTableSql(tableName, properties, indices);
    }

    /**
     * Returns a new, empty builder on each call; reading the companion has no effect on it.
     */
    protected static ValuesBuilder newValues() {
        ValuesBuilder.Companion companion = ValuesBuilder.companion;
        return new ValuesBuilder();
    }

    /**
     * Static no-op hook that OpenHelper.onCreate calls for each table; being static, it can be
     * hidden but not overridden.
     */
    public static void prepare(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    private SQLiteDatabase writableDatabase() {
        return this.connection.writableDatabase();
    }

    /**
     * Returns the number of rows removed; a null selection removes every row.
     */
    public final int delete(String selection, String[] selectionArgs) {
        return writableDatabase().delete(this.tableName, selection, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports an error.
     */
    public final long insert(ContentValues initialValues) {
        Intrinsics.checkParameterIsNotNull(initialValues, "initialValues");
        return writableDatabase().insert(this.tableName, null, initialValues);
    }

    /**
     * Returns -1 after a fresh insert and 0 after falling back to the update. Example: with
     * keyColumn "ID", keyValue "7" and a conflicting row already present, the insert is ignored
     * and returns -1, so the row where ID = '7' is overwritten with initialValues.
     */
    public final long insertOrUpdate(ContentValues initialValues, String keyColumn, String keyValue) {
        Intrinsics.checkParameterIsNotNull(initialValues, "initialValues");
        Intrinsics.checkParameterIsNotNull(keyColumn, "keyColumn");
        Intrinsics.checkParameterIsNotNull(keyValue, "keyValue");
        SQLiteDatabase db = writableDatabase();
        // 4 is SQLiteDatabase.CONFLICT_IGNORE: an existing row is updated instead
        if (db.insertWithOnConflict(this.tableName, null, initialValues, 4) < 1) {
            // The update matches on keyColumn alone, so it changes every row holding keyValue in
            // that column.
            db.update(this.tableName, initialValues, keyColumn + "=?", new String[]{keyValue});
            return 0;
        }
        return -1;
    }

    /**
     * Asks for at most one row and maps it through block. Returns null when nothing matches, when
     * block returns null, or when the query or block throws; a thrown exception is logged.
     */
    public final <T> T queryOne(String selection, String[] selectionArgs, Function1<? super Cursor, ? extends T> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        T result = null;
        Cursor query = null;
        try {
            query = query(null, selection, selectionArgs, null, "1");
            if (query != null && query.moveToFirst()) {
                result = block.invoke(query);
            }
        } catch (Exception e) {
            AppLog.logException(this, e);
        }
        // The cursor is closed after the try, so both the success path and the logged-failure path
        // release it.
        if(query!=null)query.close();
        return result;
    }

    private Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return this.connection.readableDatabase().query(this.tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * Each stored statement is followed by a line break; two entries "A" and "B" give "A\nB\n".
     */
    public final String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        String[] queries = this.tableQueries;
        for (String tableQuery : queries) {
            builder.append(tableQuery + "\n");
        }
        String sql = builder.toString();
        Intrinsics.checkExpressionValueIsNotNull(sql, "builder.toString()");
        return sql;
    }

    /**
     * Walks every row from the first, letting CursorCollector map each one into collection, and
     * returns the same collection it was given. If a row throws, the error is logged and rows
     * already added stay in the collection, so the result can be partial.
     */
    public final <T, C extends Collection<T>> C queryInto(C collection, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit, Function1<? super Cursor, ? extends T> block) {
        Intrinsics.checkParameterIsNotNull(collection, "collection");
        Intrinsics.checkParameterIsNotNull(block, "block");
        Function1<Cursor, Unit> collector = new CursorCollector(block, collection);
        Intrinsics.checkParameterIsNotNull(collector, "block");
        Cursor query = null;
        try {
            query = query(columns, selection, selectionArgs, orderBy, limit);
            if (query != null && query.moveToFirst()) {
                do {
                    collector.invoke(query);
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            AppLog.logException(this, e);
        }
        if(query!=null)query.close();
        return collection;
    }

    public final <T> ArrayList<T> queryList(String selection, String[] selectionArgs, Function1<? super Cursor, ? extends T> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // Queries all columns with no ordering and no limit; the cast only restores the type that
        // queryInto returns unchanged.
        return (ArrayList<T>) queryInto(new ArrayList<T>(), null, selection, selectionArgs, null, null, block);
    }

    /**
     * Called once, right after this table's create SQL runs, by OpenHelper.onCreate or
     * CacheDatabase.ensureTables; the base does nothing.
     */
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    /**
     * Adds the column only when table_info lists no column of that name, compared ignoring case,
     * so calling it again for the same column does nothing. Returns true when the column already
     * existed or was added, and false only when ALTER TABLE threw. Example: an existing column
     * "Size" and name "size" match, so no ALTER runs and true comes back.
     */
    public final boolean addColumn(SQLiteDatabase db, String name, String type) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(db, "db");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Cursor cursor = db.rawQuery("pragma table_info(" + this.tableName + ");", null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // table_info returns one row per column, with the column's name in "name"; the
                // loop stops at the first match or after the last row.
                int columnIndex = cursor.getColumnIndex("name");
                while (true) {
                    if (StringsKt.equals(cursor.getString(columnIndex), name, true)) {
                        found = true;
                        break;
                    } else if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        if (!found) {
            try {
                db.execSQL("ALTER TABLE " + this.tableName + " ADD COLUMN " + name + " " + type + ";");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * OpenHelper.onOpen runs this on every open, before missing tables are created; it forwards to
     * onOpenHook, which subclasses can override.
     */
    public void onOpen(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        onOpenHook(db);
    }

    protected void onOpenHook(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    public Table(DatabaseConnection connection, String name, String[] queries) {
        Intrinsics.checkParameterIsNotNull(connection, "connection");
        Intrinsics.checkParameterIsNotNull(name, "tableName");
        Intrinsics.checkParameterIsNotNull(queries, "tableQueries");
        this.connection = connection;
        this.tableName = name;
        this.tableQueries = queries;
    }

    public Table(DatabaseConnection connection, String name, String query) {
        this(connection, name, new String[]{query});
        Intrinsics.checkParameterIsNotNull(connection, "connection");
        Intrinsics.checkParameterIsNotNull(name, "tableName");
        Intrinsics.checkParameterIsNotNull(query, "tableQuery");
    }

    /**
     * Column definition read by createTableSql. The constructor sets only name and type; the
     * reference and action fields start null, so no REFERENCES clause is written unless both
     * reference fields are set within this package.
     */
    public static final class ColumnDef {
        public static final Companion companion = new Companion((byte) 0);
        ForeignKeyAction onDelete;
        ForeignKeyAction onUpdate;
        String name;
        String referenceColumn;
        String referenceTable;
        String type;

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte b) {
                this();
            }

            /**
             * Uses toString on name, so an enum constant gives its toString text as the column
             * name.
             */
            public static ColumnDef create(Object name, String type) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                String nameText = name.toString();
                return new ColumnDef(nameText, type);
            }
        }

        public static ColumnDef create(Object name, String type) {
            return Companion.create(name, type);
        }

        public ColumnDef(String name, String type) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            this.name = name;
            this.type = type;
        }

        public enum ForeignKeyAction {
            UNDEFINED,
            CASCADE,
            SET_NULL,
            SET_DEFAULT,
            DELETE,
            RESTRICT,
            NO_ACTION;

            @Override
            public final String toString() {
                if (this == UNDEFINED) {
                    String empty = "";
                    return empty;
                }
                return StringsKt.replace(super.toString(), "_", " ", false);
            }

        }
    }

    public static final class SqlUtils {
        private SqlUtils() {
        }

        public SqlUtils(byte b) {
            this();
        }

        /**
         * Builds one CREATE TABLE IF NOT EXISTS statement, then one create-index statement per
         * entry of indices, numbered from 1. Example: table "t" with columns id INTEGER and name
         * TEXT and indices ("name") gives "CREATE TABLE IF NOT EXISTS t ( id INTEGER," then "name
         * TEXT" then ");" on separate lines, followed by "create index IF NOT EXISTS t_index1 on
         * t(name);".
         */
        public static String createTableSql(String tableName, ColumnDef[] properties, Object... indices) {
            Intrinsics.checkParameterIsNotNull(tableName, "tableName");
            Intrinsics.checkParameterIsNotNull(properties, "properties");
            Intrinsics.checkParameterIsNotNull(tableName, "tableName");
            Intrinsics.checkParameterIsNotNull(properties, "properties");
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS " + tableName + " ( ");
            int length = properties.length;
            for (int i = 0; i < length; i++) {
                builder.append(properties[i].name + " " + properties[i].type);
                if (properties[i].referenceTable != null && properties[i].referenceColumn != null) {
                    builder.append(" REFERENCES " + properties[i].referenceTable + "(" + properties[i].referenceColumn + ")");
                    // ON DELETE and ON UPDATE are written only inside a REFERENCES clause, and
                    // only for an action other than null or UNDEFINED.
                    if (properties[i].onDelete != null && properties[i].onDelete != ColumnDef.ForeignKeyAction.UNDEFINED) {
                        builder.append(" ON DELETE " + properties[i].onDelete);
                    }
                    if (properties[i].onUpdate != null && properties[i].onUpdate != ColumnDef.ForeignKeyAction.UNDEFINED) {
                        builder.append(" ON UPDATE " + properties[i].onUpdate);
                    }
                }
                // Every column but the last gets a comma, and each column line ends with a line
                // break.
                if (i != properties.length - 1) {
                    builder.append(",");
                }
                StringsKt.appendln(builder);
            }
            builder.append(");\n");
            // A null indices array adds no index statements, and neither does an empty one.
            if (indices != null) {
                int index = 0;
                int indexCount = indices.length;
                while (index < indexCount) {
                    int next = index + 1;
                    builder.append("create index IF NOT EXISTS " + tableName + "_index" + next + " on " + tableName + "(" + indices[index] + ");\n");
                    index = next;
                }
            }
            String sql = builder.toString();
            Intrinsics.checkExpressionValueIsNotNull(sql, "builder.toString()");
            return sql;
        }

        public static String createIndexSql(String tableName, Object[] indices) {
            Intrinsics.checkParameterIsNotNull(tableName, "tableName");
            Intrinsics.checkParameterIsNotNull(indices, "indices");
            StringBuilder builder = new StringBuilder();
            // The loop runs once, so only indices[0] becomes an index, named tableName_index1; an
            // empty array throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i <= 0; i++) {
                builder.append("create index IF NOT EXISTS " + tableName + "_index1 on " + tableName + "(" + indices[0] + ");\n");
            }
            String sql = builder.toString();
            Intrinsics.checkExpressionValueIsNotNull(sql, "builder.toString()");
            return sql;
        }
    }

    /**
     * Collects column values in one ContentValues keyed by each enum constant's name(). Every put
     * returns this builder for chaining, and putting the same constant twice keeps the last value.
     */
    public static final class ValuesBuilder {
        public static final Companion companion = new Companion((byte) 0);
        public final ContentValues values = new ContentValues();

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte b) {
                this();
            }
        }

        public final <T extends Enum<?>> ValuesBuilder put(T prop, int value) {
            Intrinsics.checkParameterIsNotNull(prop, "prop");
            this.values.put(prop.name(), Integer.valueOf(value));
            return this;
        }

        public final <T extends Enum<?>> ValuesBuilder put(T prop, long value) {
            Intrinsics.checkParameterIsNotNull(prop, "prop");
            this.values.put(prop.name(), Long.valueOf(value));
            return this;
        }

        public final <T extends Enum<?>> ValuesBuilder put(T prop, String value) {
            Intrinsics.checkParameterIsNotNull(prop, "prop");
            this.values.put(prop.name(), value);
            return this;
        }

        public final <T extends Enum<?>> ValuesBuilder put(T prop, byte[] value) {
            Intrinsics.checkParameterIsNotNull(prop, "prop");
            this.values.put(prop.name(), value);
            return this;
        }

        public final <T extends Enum<?>> ValuesBuilder put(T prop, boolean value) {
            Intrinsics.checkParameterIsNotNull(prop, "prop");
            this.values.put(prop.name(), Boolean.valueOf(value));
            return this;
        }

        /**
         * Hands block the builder's own ContentValues, so puts made later still change what block
         * received.
         */
        public final <R> R build(Function1<? super ContentValues, ? extends R> block) {
            Intrinsics.checkParameterIsNotNull(block, "block");
            return block.invoke(this.values);
        }
    }
}
