package com.lanlazo.sdk.transfer.manager;

import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;

/**
 * Inserts one recent device off the calling thread; failures are printed and dropped so the
 * executor keeps running.
 */
public final class DatabaseManager$1 implements Runnable {
    final DatabaseManager manager;
    final RecentDeviceTable table;
    final RecentDevice device;

    public DatabaseManager$1(DatabaseManager manager, RecentDeviceTable table, RecentDevice device) {
        this.manager = manager;
        this.table = table;
        this.device = device;
    }

    @Override
    public void run() {
        try {
            table.insertDevice(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
