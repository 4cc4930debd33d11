/*
 * Reports whether the device runs API level 21 or higher.
 */
package com.elmeno.library.common.util;

import android.os.Build;

public class BuildUtils {

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
