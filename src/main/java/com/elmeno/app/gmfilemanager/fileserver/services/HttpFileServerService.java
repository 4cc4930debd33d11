/*
 * Runs an HTTP file server inside a started service that is driven only by intent actions, never
 * by binding. A START intent reads the port extra, replaces any running FileManagerHttpServer with
 * a new one on that port, and puts the service in the foreground with an ongoing notification. A
 * STOP intent drops the foreground state and stops the service, and onDestroy then stops the
 * server. The fileServer field is the only state these callbacks share. The notification's stop
 * button sends its STOP action to FileServerActivity, not directly back to this service.
 */
package com.elmeno.app.gmfilemanager.fileserver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.fileserver.FileManagerHttpServer;
import com.elmeno.app.gmfilemanager.fileserver.FileServerActivity;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.library.common.util.BuildUtils;

import java.io.IOException;

import timber.log.Timber;

public class HttpFileServerService extends Service {

    /**
     * The same id is passed to startForeground on every START, so a repeated start updates one
     * notification instead of adding a second.
     */
    public final int      notificationId = 1903;
    /**
     * Used both to create the channel on API 26+ and to build the notification, so the two uses
     * must match.
     */
    String channelId            = "airBg";
    /**
     * Null until the first START intent and again after onDestroy; holds the one server this
     * service controls.
     */
    private FileManagerHttpServer fileServer = null;

    public HttpFileServerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // This is where the server actually stops on the STOP path, since stopSelf leads here;
        // nulling the field returns it to its not-started state.
        if (this.fileServer != null) {
            this.fileServer.stop();
            this.fileServer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START action creates and starts a new server on every delivery, stopping any
        // previous instance first.
        if(intent != null  && intent.getAction()!=null && intent.getAction().equals("com.elmeno.filemanager.httpserverservive.START")) {
            try {
                // A START intent without a port extra falls back to 3496.
                int port = intent.getIntExtra("port", 3496);
                // The old instance is stopped before it is replaced, so this field never leaves a
                // second server running unreferenced.
                if (this.fileServer != null) {
                    this.fileServer.stop();
                }
                this.fileServer = new FileManagerHttpServer(port);
                this.fileServer.start();
            } catch (IOException e) {
                Timber.e(e);
            }
            NotificationCompat.Builder builder = buildNotification();
            this.startForeground(notificationId, builder.build());
        }else if(intent!=null && "com.elmeno.filemanager.httpserverservive.STOP".equals(intent.getAction())){
            stopForeground(true);
            stopSelf();
        }
        // The same value is returned for every delivery, including a null intent or an unknown
        // action, which are otherwise ignored.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so clients control the service only through start intents.
        return null;
    }

    private NotificationCompat.Builder buildNotification() {
        // Notification channels exist only from API 26; older versions skip this, and there the
        // channel id given to the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, "HttpService", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
        // Tapping the notification body opens FileServerActivity with no action set.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, FileServerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The stop button is aimed at FileServerActivity, carrying the STOP action string, rather
        // than at this service. SINGLE_TOP lets an instance already on top receive it instead of a
        // new copy being created.
        Intent stopIntent = new Intent(this, FileServerActivity.class);
        stopIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopIntent.setAction("com.elmeno.filemanager.httpserverservive.STOP");
        builder.setContentTitle((CharSequence) this.getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.status_dark_ico)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.status_dark_ico))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(this.getString(R.string.notification_http_server_on)))
                .setContentText((CharSequence) this.getString(R.string.notification_http_server_on))
                .setOngoing(true);

        // The later call to builder.setSmallIcon replaces the small icon set above, so the
        // icon is decided per API level here.
        if (BuildUtils.isAtLeastLollipop()) {
            builder.setSmallIcon(R.drawable.status_dark_ico).setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The stop action is only added on API 20 and up. Both pending intents use request code 0
        // but carry different actions, so they remain distinct pending intents.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop_black_24dp, this.getString(R.string.stop).toUpperCase(),
                    PendingIntent.getActivity(this, 0,
                            stopIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT)));
        }
        return builder;
    }
}
