/*
 * Orders RecentDevice entries by lastTransferTime. The arguments are passed swapped, so larger
 * times sort ahead. Any element that is not a RecentDevice fails the cast.
 */
package com.lanlazo.sdk.transfer.history2;

import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemDateComparator<T> implements Comparator<T> {
    // most recent transfer first
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(Long.valueOf(((RecentDevice) second).lastTransferTime), Long.valueOf(((RecentDevice) first).lastTransferTime));
    }
}
