/*
 * Declares the my_link table, keyed by a unique TEXT key, where every row also needs a user and an
 * expire_time; the built schema reaches the Table base wrapped in a one-element array.
 */
package com.lanlazo.sdk.transfer.history;

import com.lanlazo.sdk.transfer.cache.DatabaseConnection;
import com.lanlazo.sdk.transfer.cache.Table;

public final class MyLinkTable extends Table {
    public enum MyLinkColumn {
        user,
        key,
        expire_time,
    }

    /**
     * The third argument names user and expire_time, where MyDevicesTable passes null; the primary
     * key column is not listed there.
     */
    private static final String tableSql = SqlUtils.createTableSql("my_link",
            new ColumnDef[]{
                    ColumnDef.Companion.create(MyLinkColumn.key, "TEXT PRIMARY KEY"),
                    ColumnDef.Companion.create(MyLinkColumn.user, "TEXT NOT NULL"),
                    ColumnDef.Companion.create(MyLinkColumn.expire_time, "DATETIME NOT NULL"),
            },
            new Object[]{
                    MyLinkColumn.user,
                    MyLinkColumn.expire_time
            }
    );

    public MyLinkTable(DatabaseConnection connection) {
        super(connection, "my_link", new String[]{tableSql});
    }
}
