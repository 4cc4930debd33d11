/*
 * Purges the trash: each broadcast opens the "file-db" database and takes every Trash row whose
 * delete time is more than 30 days old. For each such row it deletes the file or directory on
 * disk, notifies the media scanner and removes the row, all under a partial wake lock.
 * scheduleDailyCheck sets an inexact repeating RTC_WAKEUP alarm that sends this broadcast about
 * once a day, first due at the current time.
 */
package com.elmeno.app.gmfilemanager.core.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Trash;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    PowerManager.WakeLock w = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
    w.acquire();

    UpgradeHelper helper = new UpgradeHelper(context, "file-db");
    Database db = helper.getWritableDb();
    DaoMaster daoMaster = new DaoMaster(db);
    DaoSession session = daoMaster.newSession();

    // trash entries older than 30 days are removed for good
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(System.currentTimeMillis()));
    calendar.add(Calendar.DAY_OF_MONTH, -30);
    Date expiryDate = calendar.getTime();

    List<Trash> files = session.getTrashDao().loadAll();
    for (Trash t : files) {
      // getDeleteDate is read as epoch milliseconds, so an entry deleted 31 days ago falls before
      // expiryDate and is purged, while one deleted 29 days ago waits for a later run.
      if (new Date(t.getDeleteDate()).before(expiryDate)) {
        File file = new File(t.getPath());
        if (file.isDirectory()) {
          try {
            // A failed recursive delete is only logged, and the row below is still removed.
            FileUtils.forceDeleteDirectory(file);
          } catch (IOException e) {
            Timber.e(e);
          }
        } else {
          FileUtils.deleteFile(file);
        }
        FileUtils.notifyMediaScanner(file);
        session.getTrashDao().delete(t);
      }
    }
    w.release();
  }

  public void scheduleDailyCheck(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
    // Request code 0 with no flags gives the same PendingIntent on every call, so scheduling again
    // replaces the earlier alarm instead of adding a second one.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
        AlarmManager.INTERVAL_DAY, pi); // interval - 1 day
  }
}
