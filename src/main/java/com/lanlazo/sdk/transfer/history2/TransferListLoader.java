/*
 * Gathers the device lists for the transfer list from three sources: the user's own devices from a
 * DefaultTask, stored recent devices from the database, and nearby devices from a HistoryTask.
 * Option values read through getValue under the Keys names decide which sources run and whether
 * hidden or external devices stay in. Each source fills a fresh list, tags its entries with a
 * source flag and sorts them. load swaps the lists into the fields only after all are built, and
 * only the saved list goes through a Bundle.
 */
package com.lanlazo.sdk.transfer.history2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanlazo.paprika.transfer.DeviceProfile;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;
import com.lanlazo.sdk.transfer.task3.BaseLoader;
import com.lanlazo.sdk.transfer.manager.DatabaseManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task.DefaultTask;
import com.lanlazo.sdk.transfer.task.HistoryTask;
import com.lanlazo.sdk.transfer.type.DeviceType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class TransferListLoader extends BaseLoader {
    public static final Companion Companion = new Companion((byte) 0);
    private static final String TAG = TransferListLoader.class.getSimpleName();
    /**
     * Tag values stored on each RecentDevice so callers can tell which source produced it.
     */
    private static final Object FLAG_SAVED = 1;
    private static final Object FLAG_WEB = 2;
    private static final Object FLAG_LOCAL = 3;
    private ArrayList<RecentDevice> localItems = new ArrayList<>();
    public ArrayList<RecentDevice> remoteItems = new ArrayList<>();
    ArrayList<RecentDevice> savedItems = new ArrayList<>();

    private boolean isWebEnabled() {
        // An unset option counts as disabled.
        return getValue(Keys.getWebKey(), Boolean.valueOf(false)).booleanValue();
    }

    private final List<RecentDevice> loadLocalDevices(Context context, List<RecentDevice> output) {
        DefaultTask defaultTask = new DefaultTask();
        defaultTask.start(context);
        boolean isEnabled = isWebEnabled();
        DeviceProfile[] profiles = (DeviceProfile[]) defaultTask.getTaskValue(256);
        // A task error or a null profile array leaves output untouched, so an empty list comes
        // back.
        if (!defaultTask.hasError() && profiles != null) {
            List<DeviceProfile> filtered = new ArrayList<>();
            for (DeviceProfile profile : profiles) {
                // external devices are listed only when web devices are enabled
                if (isEnabled || !DeviceType.Companion.parse(profile.getOsType()).isExternal()) {
                    filtered.add(profile);
                }
            }
            for (DeviceProfile profile : filtered) {
                output.add(RecentDevice.Companion.fromInfo(profile, FLAG_LOCAL));
            }
        }
        // Sorted by display name; lists of zero or one entry skip sorting.
        if (output.size() > 1) {
            CollectionsKt.sortWith(output, new ItemKeyComparator<RecentDevice>());
        }
        return output;
    }

    private final List<RecentDevice> loadSavedItems(List<RecentDevice> output, String deviceId) {
        // Hidden devices are dropped unless this option was set true.
        boolean includeHidden = getValue(Keys.getHiddenKey(), Boolean.valueOf(false)).booleanValue();
        boolean isEnabled = isWebEnabled();
        DatabaseManager databaseManager = TransferManagerContext.getInstance().getSettings();
        RecentDeviceTable recentDeviceTable = databaseManager.getDbHelper().recentDevices();
        // With a device id, only that one stored device is looked up, and a missing row gives an
        // empty list. Otherwise every row is read.
        if (deviceId != null) {
            RecentDevice device = recentDeviceTable.getDevice(deviceId);
            if (device != null) {
                output.add(device);
            }
        } else {
            output.addAll(recentDeviceTable.queryList(null, null, RecentDevice.Companion::fromCursor));
        }

        // indices are collected from the end so that removing them keeps the remaining ones valid
        List<Integer> removed = new ArrayList<>();
        for (Integer index : RangesKt.reversed(CollectionsKt.getIndices(output))) {
            RecentDevice device = output.get(index.intValue());
            if ((!includeHidden && device.isHidden) || (!isEnabled && device.osType.isExternal())) {
                removed.add(index);
            }
        }
        for (Integer index : removed) {
            // intValue() selects List.remove(int) rather than remove(Object), so entries are
            // removed by position. For example, a size-4 list with matches at 1 and 3 collects [3,
            // 1] and keeps the entries that were at 0 and 2.
            output.remove(index.intValue());
        }
        for (RecentDevice device : output) {
            // Every remaining entry is marked as saved, replacing whatever tag it came back with.
            device.tag = FLAG_SAVED;
        }
        if (output.size() > 1) {
            // Ordered newest transfer first.
            CollectionsKt.sortWith(output, new ItemDateComparator<RecentDevice>());
        }
        return output;
    }

    private final List<RecentDevice> loadWebDevices(Context context, List<RecentDevice> output) {
        HistoryTask nearbyDeviceTask = new HistoryTask();
        nearbyDeviceTask.start(context);
        boolean isEnabled = isWebEnabled();
        // Same external-device filtering as loadLocalDevices, but entries are tagged as web
        // devices.
        if (!nearbyDeviceTask.hasError() && nearbyDeviceTask.getItems() != null) {
            DeviceProfile[] profiles = nearbyDeviceTask.getItems();
            List<DeviceProfile> filtered = new ArrayList<>();
            for (DeviceProfile profile : profiles) {
                // external devices are listed only when web devices are enabled
                if (isEnabled || !DeviceType.Companion.parse(profile.getOsType()).isExternal()) {
                    filtered.add(profile);
                }
            }
            for (DeviceProfile profile : filtered) {
                output.add(RecentDevice.Companion.fromInfo(profile, FLAG_WEB));
            }
        }
        if (output.size() > 1) {
            // Sorted by display name.
            CollectionsKt.sortWith(output, new ItemTitleComparator<RecentDevice>());
        }
        return output;
    }

    @Override
    protected final void load(Context context) {
        // Builds into locals and assigns the fields only at the end, so an exception midway leaves
        // the previous lists in place.
        ArrayList<RecentDevice> localItems = new ArrayList<>();
        ArrayList<RecentDevice> remoteItems = new ArrayList<>();
        ArrayList<RecentDevice> savedItems = new ArrayList<>();
        String deviceId = getValue(Keys.getDeviceIdKey(), null);
        // A device id turns off the local and nearby sources, leaving only the saved lookup. Both
        // sources also stay off unless their option was set true.
        boolean includeLocal = TextUtils.isEmpty(deviceId) && getValue(Keys.getMyDevicesKey(), Boolean.valueOf(false)).booleanValue();
        boolean includeRemote = TextUtils.isEmpty(deviceId) && getValue(Keys.getNearbyKey(), Boolean.valueOf(false)).booleanValue();

        if (includeLocal) {
            loadLocalDevices(context, localItems);
        }

        // Saved devices are always loaded, narrowed to one device when an id is given.
        loadSavedItems(savedItems, deviceId);
        if (includeRemote) {
            loadWebDevices(context, remoteItems);
        }

        this.localItems = localItems;
        this.remoteItems = remoteItems;
        this.savedItems = savedItems;
    }

    @Override
    protected final void restoreState(Bundle target) {
        super.restoreState(target);
        // Only savedItems is restored; the local and remote lists are left as they are until the
        // next load.
        if (target.containsKey(getModelBundleKey(TAG))) {
            ArrayList<RecentDevice> items = target.getParcelableArrayList(getModelBundleKey(TAG));
            this.savedItems = items;
        }
    }

    @Override
    protected final void saveState(Bundle target) {
        super.saveState(target);
        // Nothing is written until isLoaded() reports a completed load.
        if (isLoaded()) {
            target.putParcelableArrayList(getModelBundleKey(TAG), this.savedItems);
        }
    }

    /**
     * Option names shared by this loader's getValue calls and the setValue calls made through
     * TransferListSettings.
     */
    public static final class Keys {
        public static final Keys INSTANCE;
        private static String deviceIdKey;
        private static String hiddenKey;
        private static String myDevicesKey;
        private static String nearbyKey;
        private static String webKey;
        private static final String sortDateAscKey = "sort_date_asc";

        static {
            INSTANCE = new Keys();
            deviceIdKey = "device_id";
            hiddenKey = "include_hidden";
            myDevicesKey = "include_my_devices";
            nearbyKey = "include_nearby_devices";
            webKey = "include_web";
        }

        private Keys() {
        }

        public static String getDeviceIdKey() {
            return deviceIdKey;
        }

        public static String getHiddenKey() {
            return hiddenKey;
        }

        public static String getMyDevicesKey() {
            return myDevicesKey;
        }

        public static String getNearbyKey() {
            return nearbyKey;
        }

        public static String getWebKey() {
            return webKey;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
