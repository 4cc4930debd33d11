/*
 * Deletes a batch of paths one at a time, in a foreground service, from a local, USB storage,
 * cloud or FTP data source chosen by intent extras. onStartCommand reads the path lists, opens the
 * database to find the Cloud row, builds the data source through createDataSource and starts a
 * DeleteAsyncTask on the thread pool. The task waits for each delete's callback before taking the
 * next path, updates the notification's progress bar and sends DELETE_PROGRESS local broadcasts:
 * type 0 for each item, then type 2 when the batch ends. A CANCEL_DELETE local broadcast stops the
 * service and cancels the running task.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalFileDataSource;
import com.elmeno.app.gmfilemanager.datasources.MegaCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.library.common.util.BuildUtils;

import java.util.List;

import javax.inject.Inject;

public class DeleteLocalTask extends Service {
  /**
   * The same value 1905 is passed to notify in doInBackground, so each progress update replaces
   * the foreground notification instead of adding a second one.
   */
  public final int notificationId = 1905;
  String channelId = "deleteBg";
  /**
   * These three lists are parallel by index: position i of fileIdList and filenameList belongs to
   * position i of pathList. They are overwritten on every start command.
   */
  private List<String> pathList;
  private List<String> filenameList;
  private List<String> fileIdList;
  private NotificationCompat.Builder notificationBuilder;
  private LocalBroadcastManager localBroadcastManager;
  private Notification notification;
  private BroadcastReceiver cancelReceiver;
  /**
   * Handle to the latest delete task, kept so the cancel receiver can cancel it.
   */
  private AsyncTask deleteTask;

  /**
   * Filled by the inject call in onCreate and handed to the Mega data source in createDataSource.
   * The Cloud lookup in onStartCommand uses its own session, not this field.
   */
  @Inject
  DaoSession daoSession;

  @Override
  public void onCreate() {
    super.onCreate();
    ((GmFileManagerApplication) this.getApplication()).getAppComponent().inject(this);
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    // Only created here; it is registered in onStartCommand and unregistered in onDestroy.
    cancelReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        stopForeground(true);
        stopSelf();
        if (deleteTask != null) {
          // cancel(true) makes isCancelled return true, so doInBackground skips every path after
          // the one in progress.
          deleteTask.cancel(true);
        }
      }
    };
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A START_STICKY restart can pass a null intent, and then no work is started.
    if (intent != null) {
      pathList = intent.getStringArrayListExtra("path_list");
      intent.getStringArrayListExtra("rev_list");
      filenameList = intent.getStringArrayListExtra("filename_list");
      fileIdList = intent.getStringArrayListExtra("fileid_list");
      // With the default of 0, no cloud row is expected to match, so the local fallback applies.
      int deleteFromCloudId = intent.getIntExtra("deleteFromCloudId", 0);
      String deletePath = intent.getStringExtra("deletePath");
      // -1 when the extra is missing. It matches no case in createDataSource and is not 9, so it
      // only yields a source when no cloud row is found, and that source is local.
      int datasourceType = intent.getIntExtra("datasource", -1);

      LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter(
          "com.elmeno.app.gmfilemanager.tasks.local.CANCEL_DELETE"));

      // Opens "file-db" through the upgrade helper and builds a fresh session for the Cloud lookup
      // below.
      org.greenrobot.greendao.database.Database db = new UpgradeHelper(
          GmFileManagerApplication.getAppContext(), "file-db").getWritableDb();
      DaoMaster dbMaster = new DaoMaster(db);
      DaoSession daoSession = dbMaster.newSession();

      // Tapping the notification opens the explorer at deletePath, with type 1.
      Intent pathIntent = new Intent(this, ExplorerActivity.class);
      pathIntent.putExtra("path", deletePath);
      pathIntent.putExtra("type", 1);
      PendingIntent pIntent = PendingIntent.getActivity(this, 0, pathIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);

      notificationBuilder = createNotification();
      notificationBuilder.setContentIntent(pIntent);
      // "path_list" must be present, because its size sets the bar's maximum. For example, three
      // paths start the bar at 0 of 3.
      notificationBuilder.setProgress(pathList.size(), 0, false);
      notification = notificationBuilder.build();
      startForeground(notificationId, notification);

      // If no cloud row matches the id, including the default of 0, createDataSource falls back to
      // a local or storage source. An FTP id names an Ftp row, not a cloud row.
      Cloud cloud = datasourceType == 10 ? new Cloud((long) deleteFromCloudId) : daoSession.getCloudDao().queryBuilder().where(
          CloudDao.Properties.Id.eq(deleteFromCloudId)).unique();
      DataSource deleteFromDataSource = createDataSource(datasourceType, cloud);

      // Runs on the thread pool rather than the default serial executor, so the task does not wait
      // behind other AsyncTasks.
      deleteTask = new DeleteAsyncTask(deleteFromDataSource).executeOnExecutor(AsyncTask
          .THREAD_POOL_EXECUTOR);
    }

    // The system may recreate the service after it is killed. The null check above covers the
    // restart intent.
    return START_STICKY;
  }

  private NotificationCompat.Builder createNotification() {
    // On Android O and later, the low-importance channel must exist before a notification posted
    // on channelId can appear.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence channelName = "CopyService";
      int importance = NotificationManager.IMPORTANCE_LOW;

      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      NotificationManager notificationManager = (NotificationManager) getSystemService(
          NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(mChannel);
      }
    }

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
    NotificationCompat.Builder builder = notificationBuilder.setContentTitle((CharSequence) getString(R.string.deleting_files))
        .setAutoCancel(true).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

    // Lollipop and later get the status icon tinted with the theme's primary color. Older versions
    // reuse the launcher icon.
    if (BuildUtils.isAtLeastLollipop())
      return builder.setSmallIcon(R.drawable.status_dark_ico).setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary));
    else
      return notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onStartCommand.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
  }

  /**
   * The source depends on whether a cloud row was found. With no cloud, type 9 gives the USB
   * storage source and every other type the local file source. With a cloud, an unlisted type leaves the result null.
   */
  private DataSource createDataSource(int dataSource, Cloud cloud) {
    DataSource dataSourceObject = null;

    if (cloud == null) {
      if (dataSource == 9) {
        dataSourceObject = new StorageDataSource();
      } else
        dataSourceObject = new LocalFileDataSource();
    } else {
      // Types 2, 3, 4, 5, 7, 11 and 12 pass this id to their source. Type 10 reads the id again as
      // an int for the FTP constructor.
      long cloudId = cloud.getId();

      CloudDataSource cloudDataSource = null;
      String token = cloud.getToken();

      switch (dataSource) {
        case 2:
          cloudDataSource = new GoogleCloudDataSource(this);
          cloudDataSource.setCloudId(cloudId);
          cloudDataSource.setToken(token);
          break;

        case 3:
          cloudDataSource = new OneDriveDataSource();
          cloudDataSource.setCloudId(cloudId);
          break;

        case 4:
          cloudDataSource = new YandexDriveDataSource();
          cloudDataSource.setCloudId(cloudId);
          cloudDataSource.setToken(token);
          // Yandex, Dropbox and Box call authentication only after their token has been set.
          cloudDataSource.authentication();
          break;

        case 5:
          cloudDataSource = new DropboxDataSource();
          cloudDataSource.setToken(token);
          cloudDataSource.setCloudId(cloudId);
          cloudDataSource.authentication();
          break;

        case 7:
          cloudDataSource = new FacebookDataSource();
          cloudDataSource.setToken(token);
          cloudDataSource.setCloudId(cloudId);
          break;

        case 10:
          // For type 10, the Cloud was built in onStartCommand from deleteFromCloudId, so this is
          // the FTP row's id, not a database cloud id.
          int ftpId = cloud.getId().intValue();
          cloudDataSource = new FtpDataSource(ftpId);
          break;

        case 11:
          cloudDataSource = new BoxDataSource(this);
          cloudDataSource.setCloudId(cloudId);
          cloudDataSource.setToken(token);
          cloudDataSource.authentication();
          break;

        case 12:
          cloudDataSource = new MegaCloudDataSource();
          ((MegaCloudDataSource) cloudDataSource).setDaoSession(daoSession);
          cloudDataSource.setCloudId(cloud.getId());
          break;
      }

      if (cloudDataSource != null) {
        dataSourceObject = cloudDataSource;
      }
    }

    return dataSourceObject;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started, never bound.
    return null;
  }

  private class DeleteAsyncTask extends AsyncTask<Void, Integer, Void> {
    private String currentPath;
    private DataSource dataSource;
    private NotificationManager notificationManager;
    // Each task keeps the lists and the wait flag of the request that started it.
    private final List<String> pathList = DeleteLocalTask.this.pathList;
    private final List<String> filenameList = DeleteLocalTask.this.filenameList;
    private final List<String> fileIdList = DeleteLocalTask.this.fileIdList;
    /**
     * Written by the data source's callback and read by the worker's polling loop, so it is
     * volatile to make the write visible across threads.
     */
    private volatile boolean deleteDone = false;

    private DeleteAsyncTask(DataSource dataSource) {
      this.dataSource = dataSource;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Sets auto-cancel on the notification object that was built for startForeground.
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected Void doInBackground(Void... params) {
      Void unused = null;
      int progress = 0;
      for (String path : pathList) {
        // Once the task is cancelled, the loop still iterates but does nothing, so the task then
        // finishes.
        if (isCancelled()) {
        } else {
          currentPath = path;
          String localId = "";
          // With no id list, the delete gets an empty file id. Otherwise the id is read before the
          // increment. For the second path, index 1 is read and progress becomes 2.
          if (fileIdList != null) {
            localId = fileIdList.get(progress);
          }
          progress++;
          notificationBuilder.setProgress(pathList.size(), progress, false);
          try {
            if (notificationManager != null) {
              notificationManager.notify(1905, notificationBuilder.build());
            }
          } catch (Exception ex) {
            timber.log.Timber.d(ex);
          }
          FileItem fileItem;
          // The value reaches updateProgress on the main thread through onProgressUpdate.
          publishProgress(progress);
          fileItem = new FileItem();
          // The data sources read the full path from the item's name.
          fileItem.setName(currentPath);
          fileItem.setFileId(localId);
          // Reset before each delete so that the previous path's completion does not release the
          // wait early.
          deleteDone = false;
          dataSource.delete(fileItem, new Callback2() {
            @Override
            public void onComplete() {
              deleteDone = true;
            }
          });

          // Block until the data source reports that the delete has finished
          while (!deleteDone) {
            try {
              Thread.sleep(100);

            } catch (InterruptedException e) {
              // An interrupt is only logged, and the loop keeps waiting for the callback.
              e.printStackTrace();
            }
          }
        }
      }

      return unused;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      updateProgress(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      notifyFinished(aVoid);
    }

    protected void updateProgress(Integer... params) {
      Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.DELETE_PROGRESS");
      // Progress is 1-based. A value of 1 selects the first filename, so filenameList must be at
      // least as long as pathList.
      intent.putExtra("current_path", filenameList.get(params[0] - 1));
      intent.putExtra("progress", params[0]);
      intent.putExtra("type", 0);

      localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Type 2 tells listeners that the batch is over. stopForeground(true) also removes the
     * progress notification.
     */
    protected void notifyFinished(Void aVoid) {
      super.onPostExecute(aVoid);

      Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.DELETE_PROGRESS");
      intent.putExtra("type", 2);
      localBroadcastManager.sendBroadcast(intent);
      stopForeground(true);
    }
  }
}
