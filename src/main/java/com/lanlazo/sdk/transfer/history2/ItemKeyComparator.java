/*
 * Sorts RecentDevice entries by display name in ascending order. Kotlin's compareValues places
 * null names before all others.
 */
package com.lanlazo.sdk.transfer.history2;

import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable) ((RecentDevice) first).getDisplayName(), (Comparable) ((RecentDevice) second).getDisplayName());
    }
}
