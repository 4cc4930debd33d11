/*
 * Builds one Android notification under a fixed id and posts or removes it through the system
 * NotificationManager. The constructor sets up the builder with auto-cancel, alert-once, the small
 * icon, an accent colour and a group, and subclasses can then adjust the protected builder. show()
 * posts the built notification and cancel() removes it, both keyed by notificationId.
 */
package com.lanlazo.sdk.transfer.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanlazo.sdk.transfer.R;

public abstract class BaseNotification {
    protected NotificationManager notificationManager;
    protected Context context;
    protected NotificationCompat.Builder builder;
    protected int notificationId;

    public final NotificationCompat.Builder getBuilder() {
        return this.builder;
    }

    public BaseNotification(Context context, int notificationId) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");

        // Use the channel only when it has already been created
        boolean hasChannel = this.notificationManager != null && Build.VERSION.SDK_INT >= 26
                && this.notificationManager.getNotificationChannel("9_SEND_ANYWHERE_NOTIFICATION_CHANNEL") != null;

        // The builder without a channel id is used on API levels below 26, or when the channel has
        // not been registered.
        this.builder = hasChannel ? new NotificationCompat.Builder(context, "9_SEND_ANYWHERE_NOTIFICATION_CHANNEL") : new NotificationCompat.Builder(context);
        this.notificationId = notificationId;

        // API 23 and later read the colour through Context.getColor. Older levels go through
        // Resources, and use a literal colour if Resources is null. The group is the id as text
        // (id 7 gives group "7"), so each notification sits in its own group.
        this.builder.setAutoCancel(true).setOnlyAlertOnce(true).setSmallIcon(NotificationIcon.getIconResId()).setColor(Build.VERSION.SDK_INT >= 23 ? context.getColor(R.color.colorNotification) : (context.getResources() != null ? context.getResources().getColor(R.color.colorNotification) : Color.parseColor("#FF2D55"))).setGroup(String.valueOf(notificationId));
    }

    public final void cancel() {
        this.notificationManager.cancel(this.notificationId);
    }

    public final void show() {
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        this.notificationManager.notify(this.notificationId, this.builder.build());
    }
}
