/*
 * Bound service that runs TaskLoop commands and stays in the foreground while any of them is
 * running. Each bind returns a TransferBinder through which clients adjust the ongoing
 * notification and pass commands to executeCommand2, which registers the shared JobStateListener
 * and starts them on the given executor. The listener counts running commands in ongoingJobs: the
 * first start calls startForeground and the last finish calls stopForeground. The fields are
 * created in onCreate and nulled in onDestroy, and the binder and listener check them for null, so
 * calls after destruction do nothing.
 */
package com.lanlazo.sdk.transfer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.notification.BaseNotification;
import com.lanlazo.sdk.transfer.task2.TaskLoop;
import com.lanlazo.sdk.transfer.util.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferService extends Service {
    private final class OngoingNotification extends BaseNotification{
        private OngoingNotification(Context context) {
            super(context, R.id.sa_transfer_notification);

            // Title comes from a string resource here; setContentText can replace it later.
            builder.setContentTitle((CharSequence) context.getString(R.string.transfer_status_transferring));
        }

        /**
         * Returns notificationId, which is used as the startForeground id, not a count of jobs.
         */
        final int getJobCount() {
            return notificationId;
        }

        final Notification buildNotification() {
            // The timestamp is refreshed on every build, so it shows when foreground began.
            builder.setWhen(System.currentTimeMillis());
            return builder.build();
        }
    }

    /**
     * Both callbacks are synchronized on the listener so that each count change and its foreground
     * switch happen together.
     */
    private final class JobStateListener extends TaskLoop.Observer {
         private JobStateListener() {
        }

        @Override
        public final synchronized void onStarted(TaskLoop task) {
            if(ongoingJobs != null && ongoingJobs.get() < 0) {
                throw new IllegalStateException("the count of ongoing jobs < 0");
            }

            // Only the 0 to 1 step enters the foreground, e.g. 0 to 1 calls startForeground while
            // 1 to 2 does nothing.
            if(ongoingJobs != null && ongoingJobs.incrementAndGet() == 1) {
                startForeground(notification.getJobCount(), notification.buildNotification());
            }
        }

        @Override
        public final synchronized void onFinished(TaskLoop task) {
            // The 1 to 0 step leaves the foreground, and true also removes the notification.
            if(ongoingJobs != null && ongoingJobs.decrementAndGet() == 0) {
                stopForeground(true);
            }

            // Checked after decrementing so that a finish without a matching start is caught.
            if(ongoingJobs != null && ongoingJobs.get() < 0) {
                throw new IllegalStateException("the count of ongoing jobs < 0");
            }
        }
    }

    public static final class TransferBinder extends Binder {
        public TransferService service;

        public TransferBinder(TransferService service) {
            this.service = service;
        }

        public final void setProgress(int progress) {
            if(service.notification != null) {
                // The int goes to setSmallIcon, so callers pass a drawable resource id.
                service.notification.getBuilder().setSmallIcon(progress);
            }
        }

        public final void setLargeIcon(Bitmap largeIcon) {
            if(service.notification != null) {
                service.notification.getBuilder().setLargeIcon(largeIcon);
            }
        }

        public final void executeCommand2(TaskLoop command, ExecutorService executorService) {
            AppLog.logService(this, "TransferService: executeCommand()");

            try {
                // After onDestroy jobListener is null, so the command is silently not started.
                if(service != null && service.jobListener != null) {
                    // The observer is added before start so that the command's onStarted is
                    // counted.
                    command.addObserver(service.jobListener);
                    command.start(service, executorService);
                }
            } catch(TaskLoop.TaskBusyException e) {
                e.printStackTrace();
            } catch (TaskLoop.CommandReusedException e) {
                e.printStackTrace();
            }
        }
    }

    JobStateListener jobListener;
    OngoingNotification notification;
    AtomicInteger ongoingJobs;

    public static void setContentIntent(TransferService service, PendingIntent intent) {
        // A null intent is ignored and leaves the previous content intent in place.
        if(service.notification != null && intent != null) {
            service.notification.getBuilder().setContentIntent(intent);
        }
    }

    public static void setContentText(TransferService service, CharSequence text) {
        if(service.notification != null) {
            // Sets the content title, replacing the one set in OngoingNotification's constructor.
            service.notification.getBuilder().setContentTitle(text);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logService(this, "Service bound");
        return new TransferBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLog.logService(this, "Service created");
        // Each service instance counts from zero.
        ongoingJobs = new AtomicInteger(0);
        notification = new OngoingNotification(this);
        jobListener = new JobStateListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logService(this, "Service destroyed");
        ongoingJobs = null;
        notification = null;
        jobListener = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logService(this, "Service unbound");
        return super.onUnbind(intent);
    }
}
