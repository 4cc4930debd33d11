package com.lanlazo.sdk.transfer.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Crema e-book readers show the notification icon in black.
     */
    public static boolean isCremaDevice() {
        String device = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
        return device.toLowerCase(Locale.US).contains("crema");
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }
}
