/*
 * Reads the device state that job constraints are checked against: the battery charge fraction and
 * charging source from the sticky battery broadcast, whether the device counts as idle, and a
 * network category. Each method is a static, stateless query on the given Context, so they can be
 * called in any order.
 */
package com.evernote.android.job.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.evernote.android.job.k;

public final class c_2 {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static a_2 a(Context context) {
        boolean isCharging;

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the current sticky battery
        // intent, or null if none has been broadcast yet.
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);

        if (batteryStatus == null) {
            return a_2.a;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Float division avoids integer truncation, e.g. level 45 of scale 100 gives 0.45 rather
        // than 0.
        float levelPct = (float) level / (float) scale;

        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Only AC, USB, or wireless (API 17 and up) count as charging; EXTRA_PLUGGED defaults to 0
        // when absent, which gives false.
        isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);

        return new a_2(isCharging, levelPct);
    }

    public static boolean b(Context context) {
        boolean idle;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // On API 23 and up, either Doze idle mode or a non-interactive screen counts as idle;
        // older releases fall back to interactivity, then to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idle = powerManager.isDeviceIdleMode();
            idle = idle || !powerManager.isInteractive();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            idle = !powerManager.isInteractive();
        } else {
            idle = !powerManager.isScreenOn();
        }

        return idle;
    }

    public static k.c_2 c(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // With no active network, or one that is neither connected nor connecting, the result is
        // ANY.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // The a_2.a check runs before the roaming check, so a network it reports false for is
            // UNMETERED even while roaming.
            if (!android.support.v4.d.a_2.a(cm)) {
                return k.c_2.UNMETERED;
            } else if (networkInfo.isRoaming()) {
                return k.c_2.CONNECTED;
            } else {
                return k.c_2.NOT_ROAMING;
            }
        }

        return k.c_2.ANY;
    }
}
