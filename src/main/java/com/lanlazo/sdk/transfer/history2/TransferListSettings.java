/*
 * Write-side wrapper around a TransferListLoader. It sets the option values the loader reads on
 * its next load and exposes the saved device list it produced.
 */
package com.lanlazo.sdk.transfer.history2;

import android.content.Context;

import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.task3.TransferTask;

import java.util.List;

public final class TransferListSettings extends TransferTask<TransferListLoader> {

    public TransferListSettings(Context context) {
        super(context, new TransferListLoader());
    }

    public final void disableMyDevices() {
        TransferListLoader loader = model;
        // Only turns the own-devices source off; the loader also treats an unset value as off.
        loader.setValue(TransferListLoader.Keys.getMyDevicesKey(), Boolean.valueOf(false));
    }

    public final void setNearbyEnabled(boolean enable) {
        TransferListLoader loader = model;
        loader.setValue(TransferListLoader.Keys.getNearbyKey(), Boolean.valueOf(enable));
    }

    public final List<RecentDeviceTable.RecentDevice> getItems() {
        // Returns the list the loader holds right now. load and restoreState replace the field
        // with a new list rather than refilling the old one.
        return model.savedItems;
    }
}
