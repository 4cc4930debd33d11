/*
 * Declares the my_devices table, which has a single TEXT column, device_id, as its primary key, so
 * each device id can appear at most once; the schema string is built once and handed to the Table
 * base.
 */
package com.lanlazo.sdk.transfer.history;

import com.lanlazo.sdk.transfer.cache.DatabaseConnection;
import com.lanlazo.sdk.transfer.cache.Table;

public final class MyDevicesTable extends Table {
    public enum MyDevicesColumn {
        device_id
    }

    private static String tableSql = SqlUtils.createTableSql("my_devices",
            new ColumnDef[]{
                    ColumnDef.Companion.create(MyDevicesColumn.device_id, "TEXT PRIMARY KEY")
            },
            null
    );

    public MyDevicesTable(DatabaseConnection connection) {
        super(connection, "my_devices", tableSql);
    }
}
