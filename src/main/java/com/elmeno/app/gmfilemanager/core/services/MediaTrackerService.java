/*
 * Watches the external image, audio and video MediaStore collections and turns bursts of newly
 * written files into one notification. Each change is looked up in MediaStore and kept only if the
 * file was modified within the last 3 seconds. A kept change is counted once per URI and, outside
 * excluded paths, stored as a MediaFile row with the countdown restarted. When 5 seconds pass
 * without a restart, onFinish posts a notification if more than three changes were counted and the
 * "isShow" preference allows it, then resets the count. Observer callbacks and the timer both run
 * on the main thread, so the shared lists and counter are touched from one thread only.
 */
package com.elmeno.app.gmfilemanager.core.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.MediaFile;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerPresenterImpl;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.library.common.util.BuildUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MediaTrackerService extends Service {

  /**
   * A fixed id, so a new notification replaces the one shown before instead of stacking.
   */
  public final int NOTIFICATION_ID = 1903;
  String channelId;
  /**
   * Written by MediaTrackerFactory during onCreate; being package-private lets that injector set
   * it.
   */
  DaoSession dao;
  /**
   * The file most recently kept by any observer; buildNotification uses its parent folder as the
   * "path" extra.
   */
  private File latestFile;
  private NotificationManagerCompat notificationManager;
  private SharedPreferences preferences;
  /**
   * URIs already counted; no code here removes entries, so a URI is counted at most once while
   * this instance lives.
   */
  private ArrayList<Uri> pendingUris;
  /**
   * Paths already stored in the database, also handed to ExplorerActivity as the "mediapath"
   * extra; membership stops a second insert of the same path.
   */
  private ArrayList<String> pendingPaths;
  private MediaCountdownTimer countdownTimer;
  /**
   * Kept changes since the last countdown finish, including those from excluded paths, which do
   * not restart the timer.
   */
  private int newMediaCount;
  private ContentObserver imageObserver;
  private ContentObserver audioObserver;
  private ContentObserver videoObserver;

  {
    channelId = "mediaBg";
    pendingUris = new ArrayList<>();
    pendingPaths = new ArrayList<>();
    newMediaCount = 0;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    unregisterObservers();
    super.onDestroy();
  }

  /**
   * The null checks let this run from onDestroy even if onStartCommand never registered anything,
   * and clearing the fields makes a second call a no-op.
   */
  private void unregisterObservers() {
    if (imageObserver != null) getContentResolver().unregisterContentObserver(imageObserver);
    if (audioObserver != null) getContentResolver().unregisterContentObserver(audioObserver);
    if (videoObserver != null) getContentResolver().unregisterContentObserver(videoObserver);
    imageObserver = null;
    audioObserver = null;
    videoObserver = null;
  }

  @Override public void onCreate() {
    super.onCreate();
    notificationManager = NotificationManagerCompat.from(this);
    preferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
    ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    // dao was injected just above, and onCreate runs before onStartCommand, so the observers never
    // see it unset; the 1000 ms ticks of this 5000 ms countdown are ignored.
    countdownTimer = new MediaCountdownTimer(5000, 1000);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // Each start replaces the observers registered by the previous start.
    unregisterObservers();
    // The Handler is created here on the main thread, so this observer's callbacks share a thread
    // with the countdown timer; the true flag also delivers changes to item URIs inside the
    // collection.
    getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, true,
        imageObserver = new ContentObserver(new Handler()) {

          @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);
          }

          @Override public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            MediaInfo mediaInfo =
                queryLatestMedia(getApplicationContext(), uri);
            if (mediaInfo != null) {
              latestFile = new File(mediaInfo.file.getPath());
              Date lastModDate = new Date(latestFile.lastModified());
              // Only freshly written files count: one modified 2000 ms ago passes (2000 ≤ 3000),
              // one modified 10 s ago is skipped, and a missing file has lastModified 0 and is
              // always skipped.
              if ((System.currentTimeMillis() - lastModDate.getTime()) <= 3000) {
                // Repeated notifications for the same item URI do not inflate newMediaCount.
                if (!pendingUris.contains(uri)) {
                  pendingUris.add(uri);
                  newMediaCount++;
                }
                // WhatsApp and Camera paths were still counted above but are neither stored nor
                // allowed to restart the countdown.
                if (!mediaInfo.file.getPath().contains("WhatsApp") && !mediaInfo.file.getPath()
                    .contains("Camera")) {
                  MediaFile mediaFile = new MediaFile();
                  if (!pendingPaths.contains(latestFile.getPath())) {
                    pendingPaths.add(latestFile.getPath());
                    mediaFile.setPath(latestFile.getPath());
                    dao.getMediaFileDao().insert(mediaFile);
                    if (countdownTimer != null) countdownTimer.restartTimer();
                  }
                  // CountDownTimer.start() restarts the full 5 seconds, so every kept,
                  // non-excluded change pushes the finish back, whether or not its path is new.
                  if (countdownTimer != null) countdownTimer.start();
                }
              }
            }
          }
        }
    );
    getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
        audioObserver = new ContentObserver(new Handler()) {

          @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);
          }

          @Override public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            MediaInfo mediaInfo =
                queryLatestMedia(getApplicationContext(), uri);
            if (mediaInfo != null) {
              latestFile = new File(mediaInfo.file.getPath());
              Date lastModDate = new Date(latestFile.lastModified());
              if ((System.currentTimeMillis() - lastModDate.getTime()) <= 3000) {
                if (!pendingUris.contains(uri)) {
                  pendingUris.add(uri);
                  newMediaCount++;
                }
                // Audio differs from images and video: Camera paths are not excluded, but storing
                // and timer restarts are skipped entirely while the package named here is
                // installed.
                boolean isMusicPlayerInstalled = ExplorerPresenterImpl.isPackageInstalled(
                    GmFileManagerApplication.getAppContext(), "com.elmeno.app.musicplayer");
                if (!mediaInfo.file.getPath().contains("WhatsApp") && !isMusicPlayerInstalled) {
                  MediaFile mediaFile = new MediaFile();
                  if (!pendingPaths.contains(latestFile.getPath())) {
                    pendingPaths.add(latestFile.getPath());
                    mediaFile.setPath(latestFile.getPath());
                    // DaoSession.insert picks the DAO by the entity's class, so this stores the
                    // same kind of row as the image observer.
                    dao.insert(mediaFile);
                    if (countdownTimer != null) countdownTimer.restartTimer();
                  }
                  if (countdownTimer != null) countdownTimer.start();
                }
              }
            }
          }
        }
    );
    getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
        videoObserver = new ContentObserver(new Handler()) {

          @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);
          }

          @Override public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            MediaInfo mediaInfo =
                queryLatestMedia(getApplicationContext(), uri);
            if (mediaInfo != null) {
              latestFile = new File(mediaInfo.file.getPath());
              Date lastModDate = new Date(latestFile.lastModified());
              if ((System.currentTimeMillis() - lastModDate.getTime()) <= 3000) {
                if (!pendingUris.contains(uri)) {
                  pendingUris.add(uri);
                  newMediaCount++;
                }
                if (!mediaInfo.file.getPath().contains("WhatsApp") && !mediaInfo.file.getPath()
                    .contains("Camera")) {
                  MediaFile mediaFile = new MediaFile();
                  if (!pendingPaths.contains(latestFile.getPath())) {
                    pendingPaths.add(latestFile.getPath());
                    mediaFile.setPath(latestFile.getPath());
                    dao.insert(mediaFile);
                    if (countdownTimer != null) countdownTimer.restartTimer();
                  }
                  if (countdownTimer != null) countdownTimer.start();
                }
              }
            }
          }
        }
    );
    // START_STICKY makes the system recreate the service after it is killed and call
    // onStartCommand again, which registers the observers anew; the intent is never read here.
    return START_STICKY;
  }

  // the changed entry (or the newest one of a collection), or null without storage permission
  private MediaInfo queryLatestMedia(Context context, Uri mediaType) {
    // Either storage permission is enough; null comes back only when both are missing.
    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
        != PackageManager.PERMISSION_GRANTED
        && android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
        != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    Cursor cursor = context.getContentResolver()
        .query(mediaType, null, null, null, Media.DATE_ADDED + " DESC");
    MediaInfo mediaInfo = null;
    // With no cursor or no row, mediaInfo stays null, which the observers treat as nothing to do.
    if (cursor != null && cursor.moveToNext()) {
      // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the column.
      String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
      String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
      mediaInfo = new MediaInfo(new File(path), mimeType);
    }
    if (cursor != null) {
      cursor.close();
    }
    return mediaInfo;
  }

  private NotificationCompat.Builder buildNotification() {
    // Channels are required from Android O; creating a channel whose id already exists does
    // nothing, so this can run for each notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel chan1 =
          new NotificationChannel(channelId, "MediaService", NotificationManager.IMPORTANCE_MAX);
      NotificationManager m =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (m != null) {
        m.createNotificationChannel(chan1);
      }
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
    Intent target = new Intent(this, ExplorerActivity.class);
    // FLAG_UPDATE_CURRENT below replaces the extras of an earlier pending intent with the current
    // path list and folder.
    target.putStringArrayListExtra("mediapath", pendingPaths);
    target.putExtra("path", latestFile.getParent());
    PendingIntent pendingIntent =
        PendingIntent.getActivity(this, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
    // Priority 2 and visibility 1 are NotificationCompat's PRIORITY_MAX and VISIBILITY_PUBLIC; a
    // tap dismisses the notification, and updates alert only once.
    builder.setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setContentText(getString(R.string.new_media_found))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.new_media_found)))
        .setPriority(2)
        .setVisibility(1);
    // From Lollipop the status icon is tinted with the theme accent; older versions use the
    // launcher icon.
    return BuildUtils.isAtLeastLollipop() ? builder.setSmallIcon(R.drawable.status_dark_ico)
        .setColor(ThemeUtils.getThemeColor(R.attr.colorAccent)) : builder.setSmallIcon(R.mipmap.ic_launcher);
  }

  /**
   * Holds the path and MIME type read from one MediaStore row.
   */
  private class MediaInfo {
    private File file;
    private String mimeType;

    public MediaInfo(File file, String mimeType) {
      this.file = file;
      this.mimeType = mimeType;
    }
  }

  // notifies once more than three new media files came in before the countdown ran out
  public class MediaCountdownTimer extends CountDownTimer {

    private MediaCountdownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onTick(long millisUntilFinished) {
    }

    /**
     * For example, four kept changes in a burst give newMediaCount 4 > 3 and a notification, while
     * three give none; either way the count starts again from zero. "isShow" counts as true when
     * unset.
     */
    @Override public void onFinish() {
      boolean showNotification = preferences.getBoolean("isShow", true);
      if (newMediaCount > 3 && showNotification) {
        NotificationCompat.Builder builder = buildNotification();
        if (builder != null) notificationManager.notify(NOTIFICATION_ID, builder.build());
      }
      newMediaCount = 0;
    }

    /**
     * Cancels the current timer and swaps in a fresh 5-second one started at once; its 1 ms
     * interval affects only the ignored ticks.
     */
    public void restartTimer() {
      MediaTrackerService.this.countdownTimer.cancel();
      MediaTrackerService.this.countdownTimer = new MediaCountdownTimer(5000, 1);
      MediaTrackerService.this.countdownTimer.start();
    }
  }
}
