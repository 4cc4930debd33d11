/*
 * Chooses the small notification icon: the black drawable when DeviceUtils.isCremaDevice() is
 * true, otherwise the default one.
 */
package com.lanlazo.sdk.transfer.notification;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.util.DeviceUtils;

public final class NotificationIcon {
    public static int getIconResId() {
        return DeviceUtils.isCremaDevice() ? R.drawable.vic_notification_small_black : R.drawable.vic_notification_small;
    }
}
