/*
 * Reports the free and total bytes of a filesystem path and builds the list of storage roots the
 * app can show. getStorageVolumes gathers candidate roots from environment variables on older
 * versions, then adds SD card roots from getExternalSdCardPaths and one USB root from
 * findUsbStorage, skipping duplicates. findUsbStorage relies on isUsbStorage to pick a USB folder
 * under /storage. Failures are logged and turned into 0 bytes or fewer entries rather than thrown.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class StorageStats {

    /**
     * Compiled once and used to split the external storage path into its folder names.
     */
    private static final Pattern slashPattern = Pattern.compile("/");

    /**
     * Free space is the number of blocks available to the app times the block size, e.g. 1000
     * blocks of 4096 bytes give 4,096,000 bytes; any failure, such as a path StatFs cannot read,
     * yields 0.
     */
    public static Long getAvailableBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize;
            long availableBlocks;
            // The long-returning getters exist from API 18; the int ones are used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            return availableBlocks * blockSize;
        } catch (Exception e) {
            Timber.d(e);
        }
        return 0L;
    }

    /**
     * Works like getAvailableBytes but counts every block of the filesystem rather than only the
     * available ones.
     */
    public static Long getTotalBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize;
            long totalBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            return totalBlocks * blockSize;
        } catch (Exception e) {
            Timber.d(e);
        }
        return 0L;
    }

    public static List<String> getStorageVolumes() {
        List<String> possibleDirectories = new ArrayList<>();
        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without an emulated storage target the primary root is EXTERNAL_STORAGE, or
        // /storage/sdcard0 when that is unset.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (TextUtils.isEmpty(rawExternalStorage)) {
                possibleDirectories.add("/storage/sdcard0");
            } else {
                possibleDirectories.add(rawExternalStorage);
            }
        } else {
            String path = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = "";
            } else {
                // For an external storage directory of /storage/emulated/0 the last folder is "0",
                // so the candidate becomes EMULATED_STORAGE_TARGET + "/0"; before API 17 no folder
                // is appended.
                final String[] foldersSplit = slashPattern.split(Environment.getExternalStorageDirectory().getAbsolutePath());
                path = foldersSplit[foldersSplit.length - 1];
            }
            if (TextUtils.isEmpty(path)) {
                possibleDirectories.add(rawEmulatedStorageTarget);
            } else {
                possibleDirectories.add(rawEmulatedStorageTarget + File.separator + path);
            }
        }

        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorage)) {
            // SECONDARY_STORAGE may hold several roots joined by the path separator, e.g.
            // "/storage/a:/storage/b" adds two entries.
            Collections.addAll(possibleDirectories, rawSecondaryStorage.split(File.pathSeparator));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the environment-based candidates are dropped, so the list holds only the
            // SD card paths and USB root added below.
            possibleDirectories.clear();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String s : getExternalSdCardPaths()) {
                File f = new File(s);
                // Each SD card path is added once and only if it is a readable directory, so the
                // /storage/sdcard1 fallback from getExternalSdCardPaths is left out when it does
                // not exist.
                if (!possibleDirectories.contains(s) && FileUtils.isReadableDirectory(f)) {
                    possibleDirectories.add(s);
                }
            }
        }

        File usb = findUsbStorage();
        if (usb != null && !possibleDirectories.contains(usb.getPath())) {
            possibleDirectories.add(usb.getPath());
        }
        return possibleDirectories;
    }

    /**
     * Returns the first executable child of /storage whose name marks it as USB; failing that, the
     * primary external storage directory, then two fixed mount points; null if none qualifies.
     */
    public static File findUsbStorage() {
        File file = new File("/storage");
        try {
            // listFiles returns null when /storage cannot be listed; the resulting exception is
            // caught and the fallbacks below are tried.
            for (File f : file.listFiles()) {
                if (f.exists() && isUsbStorage(f)) {
                    // For a directory, canExecute means it can be entered, so USB folders without
                    // that permission are passed over.
                    if (f.canExecute()) {
                        return f;
                    }
                }
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        File externalForMarshmallow = new File(Environment.getExternalStorageDirectory().getPath());
        if (externalForMarshmallow.exists() && externalForMarshmallow.canExecute()) {
            return externalForMarshmallow;
        }
        File usbManualForMarshmallow = new File("/mnt/sdcard/usbStorage");
        if (usbManualForMarshmallow.exists() && usbManualForMarshmallow.canExecute()) {
            return usbManualForMarshmallow;
        }
        File usbPrePieForMarshmallow = new File("/mnt/sdcard/usb_storage");
        if (usbPrePieForMarshmallow.exists() && usbPrePieForMarshmallow.canExecute()) {
            return usbPrePieForMarshmallow;
        }
        return null;
    }

    /**
     * A USB (OTG) volume is told by its folder name, as findUsbStorage tells it.
     */
    public static boolean isUsbStorage(File volume) {
        // A folder named "UsbDriveA", for example, lowercases to "usbdrivea" and matches.
        return volume.getName().toLowerCase().contains("usb");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExternalSdCardPaths() {
        List<String> paths = new ArrayList<>();

        File file = new File("/storage/sdcard1");
        if (file.exists()) {
            paths.add("/storage/sdcard1");
        }

        for (File file1 : GmFileManagerApplication.getAppContext().getExternalFilesDirs("")) {
            // Entries are null for volumes that are currently unavailable; paths under
            // /storage/sdcard1 are skipped because that root was added above.
            if (file1 != null && !file1.getPath().startsWith("/storage/sdcard1")) {
                // For a directory such as /storage/1234-ABCD/Android/data/<package>/files the cut
                // leaves /storage/1234-ABCD; the primary storage's own entry is reduced the same
                // way.
                int index = file1.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("AmazeFileUtils", "Unexpected external file dir: " + file1.getAbsolutePath());
                } else {
                    String path = file1.getAbsolutePath().substring(0, index);
                    try {
                        // Canonicalising resolves symbolic links, so one volume reached through
                        // two links yields the same path.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                        Timber.d(e);
                    }
                    paths.add(path);
                }
            }
        }
        // With no usable entry the conventional /storage/sdcard1 is returned anyway;
        // getStorageVolumes checks that it is a readable directory before using it.
        if (paths.isEmpty()) {
            paths.add("/storage/sdcard1");
        }
        return paths.toArray(new String[0]);
    }

}
