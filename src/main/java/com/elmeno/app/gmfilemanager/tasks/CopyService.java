/*
 * Runs file copies and moves as a foreground service. Each start command reads one request from
 * the intent extras, resolves the source and the target into DataSource objects, posts a progress
 * notification and starts a CopyTask on BackgroundTask's executor. The task takes the paths one at
 * a time. It either copies or moves inside one source, or it downloads each item and then uploads
 * it unless the target is type 1. After each item it waits until a callback clears copyInProgress.
 * Progress and completion go out as local broadcasts, a cancel from the notification or a local
 * broadcast cancels every task in copyTasks, and the service stops itself once the last task
 * finishes.
 */
package com.elmeno.app.gmfilemanager.tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.datasources.GoogleCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalFileDataSource;
import com.elmeno.app.gmfilemanager.datasources.MegaCloudDataSource;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDriveDataSource;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.tasks.local.CancelReceiver;
import com.elmeno.app.gmfilemanager.utils.imaging.BackgroundTask;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.library.common.util.BuildUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CopyService extends Service {

    /**
     * Used by startForeground and by the per-item notify calls, so each progress update replaces
     * the foreground notification instead of adding another one.
     */
    public final int NOTIFICATION_ID = 1903;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Holds only the most recently started task; onDestroy cancels it together with everything in
     * copyTasks.
     */
    private BackgroundTask copyTask;
    /**
     * Tasks still running. Each task's onPostExecute removes it, and the service stops only when
     * this list is empty, so a request started while another runs keeps the service alive.
     */
    private final List<BackgroundTask> copyTasks = new ArrayList<>();
    private BroadcastReceiver cancelReceiver;
    /**
     * Created on the first start command and kept for the life of the service, so it is registered
     * with the system once and unregistered in onDestroy.
     */
    private CancelReceiver notificationCancelReceiver;
    private static final String CANCEL_ACTION = "com.elmeno.app.gmfilemanager.tasks.CANCEL_COPY";
    private LocalBroadcastManager localBroadcastManager;
    /**
     * These fields, down to cloudFrom, hold the latest request. CopyTask copies them when it is
     * constructed, so they must all be set before the task is created.
     */
    private java.util.List<String> paths;
    private java.util.List<String> fileNames;
    private java.util.List<String> revisions;
    private boolean[] folders;
    private boolean isCopy;
    private boolean isBackup;
    private String copyTo;

    private DataSource copyFromSource;
    private DataSource copyToSource;
    /**
     * The same id creates the channel on API 26 and above and is given to every builder from
     * createNotification.
     */
    String channelId = "copyBg";

    private boolean sameSource = false;

    /**
     * Stays null when the intent carries id -1, and createDataSource then picks StorageDataSource
     * or LocalFileDataSource.
     */
    private Cloud cloudTo = null;
    private Cloud cloudFrom = null;

    @Inject
    DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.e("Copy Service Create");
        ((GmFileManagerApplication) getApplication()).getAppComponent().inject(this);
        // Used for the task's progress broadcasts and for relaying the notification's cancel.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Cancel request: cancels every running task and tears the service down.
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (BackgroundTask task : copyTasks) {
                    task.cancel(true);
                }
                // stopForeground(true) also removes the progress notification before the service
                // stops.
                stopForeground(true);
                stopSelf();
            }
        };
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        Timber.e("Copy Service Destroy");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        if (notificationCancelReceiver != null) {
            unregisterReceiver(notificationCancelReceiver);
        }
        if (copyTask != null) {
            copyTask.cancel(true);
        }
        for (BackgroundTask task : copyTasks) {
            task.cancel(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; in that case nothing is read or started, and
        // START_STICKY is still returned.
        if (intent != null) {
            Timber.e("Copy Service Start Command");
            paths = intent.getStringArrayListExtra("path_list");
            fileNames = intent.getStringArrayListExtra("fileName_list");
            revisions = intent.getStringArrayListExtra("rev_list");
            folders = intent.getBooleanArrayExtra("folder_list");

            isCopy = intent.getBooleanExtra("isCopy", true);
            isBackup = intent.getBooleanExtra("backup", false);

            copyTo = intent.getStringExtra("copyTo");

            // Both types default to 1 when the extra is missing.
            int copyToDataSource = intent.getIntExtra("copyToDataSource", 1);

            int copyFromDataSource = intent.getIntExtra("copyFromDataSource", 1);

            // -1 means no account, and the matching lookup below is skipped.
            int copyToCloudId = intent.getIntExtra("copyToCloudId", -1);
            int copyFromCloudId = intent.getIntExtra("copyFromCloudId", -1);

            if (copyToCloudId != -1) {
                // Type 10 is not looked up in the Cloud table. A Cloud is built in memory holding
                // only the type and the id, which is what createDataSource's case 10 uses.
                if (copyToDataSource != 10) {
                    // unique() yields the single matching row, or null for an unknown id; a null
                    // Cloud sends createDataSource down its no-cloud branch.
                    cloudTo = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Id.eq(copyToCloudId)).unique();
                } else {
                    cloudTo = new Cloud();
                    cloudTo.setDatasource(10);
                    cloudTo.setId((long) copyToCloudId);
                }
            }

            if (copyFromCloudId != -1) {
                if (copyFromDataSource != 10) {
                    cloudFrom = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Id.eq(copyFromCloudId)).unique();
                } else {
                    cloudFrom = new Cloud();
                    cloudFrom.setDatasource(10);
                    cloudFrom.setId((long) copyFromCloudId);
                }
            }

            // Both sources must exist before sameSource is computed, because it calls
            // getDataSourceType on each. Example: ids 5 and 5 with both types 2 make sameSource
            // true; with ids -1 and -1 it depends only on both sources reporting type 1.
            copyFromSource = createDataSource(copyFromDataSource, cloudFrom);
            copyToSource = createDataSource(copyToDataSource, cloudTo);

            // The same-source branch copies or moves directly within one source; it applies when
            // both ids name the same account of one kind (an FTP server's id is its Ftp row's), or
            // when both ends are type 1.
            sameSource = (copyToCloudId == copyFromCloudId && copyToCloudId != -1 && copyToDataSource == copyFromDataSource) || (copyFromSource.getDataSourceType() == 1 && copyToSource.getDataSourceType() == 1);

            // Registered on every start command, so the cancel action reaches the service
            // whichever request is running.
            LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));
            // The notification's cancel reaches the app as a system broadcast; it is passed on as
            // the local cancel broadcast the service and the explorer listen to.
            if (notificationCancelReceiver == null) {
                notificationCancelReceiver = new CancelReceiver();
                notificationCancelReceiver.setCancelListener(new CancelReceiver.CancelListener() {
                    @Override
                    public void onCancel() {
                        localBroadcastManager.sendBroadcast(new Intent("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));
                    }
                });
                registerReceiver(notificationCancelReceiver, new IntentFilter(CANCEL_ACTION));
            }

            // Tapping the notification opens the explorer at the target folder. With request code
            // 0 and FLAG_UPDATE_CURRENT, a later request rewrites this PendingIntent's extras, so
            // a tap follows the latest target.
            Intent explorerIntent = new Intent(this, ExplorerActivity.class);
            explorerIntent.putExtra("path", copyTo);
            explorerIntent.putExtra("type", 1);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, explorerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = createNotification();
            notificationBuilder.setContentIntent(pendingIntent);
            // setPackage limits the cancel broadcast to this app's package, where the receiver
            // registered above picks it up.
            PendingIntent cancelIntent = PendingIntent.getBroadcast(this, 0, new Intent(CANCEL_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.ic_close_white_24dp, getString(R.string.cancel), cancelIntent);
            // The maximum is the item count and the task advances the bar one item at a time.
            // Example: 3 paths show 0/3, then 1/3, then 2/3, and stopForeground removes the
            // notification before 3/3 appears.
            notificationBuilder.setProgress(paths.size(), 0, false);

            // The service enters the foreground before the task starts, so it is already in the
            // foreground while the work runs.
            startForeground(NOTIFICATION_ID, notificationBuilder.build());

            // executeOnExecutor returns the task itself; it is kept in copyTasks so that
            // onPostExecute can remove it.
            copyTask = new CopyTask().executeOnExecutor(BackgroundTask.executor);
            copyTasks.add(copyTask);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the null-intent
        // check above covers that restart.
        return Service.START_STICKY;
    }

    private NotificationCompat.Builder createNotification() {

        // Channels exist only on API 26 and above. Creating a channel with an id that already
        // exists does not duplicate it, so this can run on every request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "CopyService",
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this, channelId);
        // Ongoing, so the user cannot swipe the progress away; the task may later switch the title
        // to the deleting text.
        builder.setContentTitle((CharSequence) GmFileManagerApplication.getAppContext().getString(R.string.copying)).setContentTitle((CharSequence) GmFileManagerApplication.getAppContext().getString(R.string.copying)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.status_dark_ico)).setOngoing(true);

        // On Lollipop and later the small icon is tinted with the theme's primary color; older
        // versions show the launcher icon instead.
        return BuildUtils.isAtLeastLollipop() ? builder.setSmallIcon(R.drawable.status_dark_ico).setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary)) : builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * With no cloud, type 9 gives StorageDataSource and every other type LocalFileDataSource. With a cloud, an unlisted type
     * leaves the result null, and callers then fail on first use.
     */
    private DataSource createDataSource(int dataSourceType, Cloud cloud) {
        DataSource source = null;

        if (cloud == null) {
            switch (dataSourceType) {
                case 9:
                    source = new StorageDataSource();
                    break;
                default:
                    source = new LocalFileDataSource();
                    break;
            }
        } else {
            // The id and token are read once here; which of the two each source receives differs
            // from case to case.
            long cloudId = cloud.getId();
            String cloudToken = cloud.getToken();

            switch (dataSourceType) {
                case 2:
                    CloudDataSource googleDataSource = new GoogleCloudDataSource(this);
                    googleDataSource.setCloudId(cloudId);
                    googleDataSource.setToken(cloudToken);
                    source = googleDataSource;
                    break;
                case 3:
                    CloudDataSource oneDriveDataSource = new OneDriveDataSource();
                    oneDriveDataSource.setCloudId(cloudId);
                    source = oneDriveDataSource;
                    break;
                case 5:
                    CloudDataSource dropboxDataSource = new DropboxDataSource();
                    dropboxDataSource.setToken(cloudToken);
                    dropboxDataSource.setCloudId(cloudId);
                    // The cases 5, 4 and 11 sources are authenticated here, so authentication runs
                    // on the main thread that handles the start command.
                    dropboxDataSource.authentication();
                    source = dropboxDataSource;
                    break;
                case 4:
                    CloudDataSource yandexDataSource = new YandexDriveDataSource();
                    yandexDataSource.setCloudId(cloudId);
                    yandexDataSource.setToken(cloudToken);
                    yandexDataSource.authentication();
                    source = yandexDataSource;
                    break;
                case 7:
                    CloudDataSource facebook = new FacebookDataSource();
                    facebook.setToken(cloudToken);
                    facebook.setCloudId(cloudId);
                    source = facebook;
                    break;
                case 10:
                    // FtpDataSource takes only the int id, and the in-memory Cloud built in
                    // onStartCommand carries nothing else.
                    int id = cloud.getId().intValue();
                    CloudDataSource ftpDataSource = new FtpDataSource(id);
                    source = ftpDataSource;
                    break;
                case 11:
                    CloudDataSource boxDataSource = new BoxDataSource(this);
                    boxDataSource.setCloudId(cloudId);
                    boxDataSource.setToken(cloudToken);
                    boxDataSource.authentication();
                    source = boxDataSource;
                    break;
                case 12:
                    CloudDataSource megaCloudDataSource = new MegaCloudDataSource();
                    ((MegaCloudDataSource) megaCloudDataSource).setDaoSession(daoSession);
                    megaCloudDataSource.setCloudId(cloud.getId());
                    source = megaCloudDataSource;
                    break;
            }
        }
        return source;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through start intents and local
        // broadcasts.
        return null;
    }

    /**
     * Carries out one request on a background thread and acts as its own copy, upload and progress
     * callback, so onComplete, onError and onProgress all report on the item the loop is currently
     * waiting for.
     */
    private class CopyTask extends BackgroundTask<Void, Integer, Void> implements CopyCallback, FileUtils.ProgressListener2 {

        // Each task keeps the request it was started with; a later start command replaces the
        // service's fields but not these.
        private final List<String> paths = CopyService.this.paths;
        private final List<String> fileNames = CopyService.this.fileNames;
        private final List<String> revisions = CopyService.this.revisions;
        private final boolean[] folders = CopyService.this.folders;
        private final boolean isCopy = CopyService.this.isCopy;
        private final boolean isBackup = CopyService.this.isBackup;
        private final String copyTo = CopyService.this.copyTo;
        private final DataSource copyFromSource = CopyService.this.copyFromSource;
        private final DataSource copyToSource = CopyService.this.copyToSource;
        private final boolean sameSource = CopyService.this.sameSource;
        private final Cloud cloudTo = CopyService.this.cloudTo;
        private final Cloud cloudFrom = CopyService.this.cloudFrom;
        private final NotificationCompat.Builder notificationBuilder = CopyService.this.notificationBuilder;
        /**
         * Set before each item's transfer and cleared by whichever callback ends it.
         * doInBackground keeps polling while it is set, so every path through the callbacks must
         * clear it before the loop can move on.
         */
        private boolean copyInProgress = false;

        /**
         * FileItem fields are reused as carriers: count holds the source type, sortOrder the cloud id,
         * permissions the revision, path the file name, and mimeType the full path. Index i must be
         * valid in this task's revisions and fileNames.
         */
        private FileItem createCopyItem(String path, final int i, Cloud cloud) {
            FileItem item = new FileItem();
            item.setName(path);
            if (cloud != null) {
                item.setCount(cloud.getDatasource().intValue()); // data source type
                item.setSortOrder(cloud.getId().intValue()); // cloud id
            }

            item.setPermissions(revisions.get(i)); // revision
            item.setPath(fileNames.get(i)); // file name
            item.setMimeType(path); // new path

            return item;
        }

        /**
         * Path of the item being processed. onProgressUpdate reads it on the main thread, and at
         * the end it is sent as google_path holding the last item started.
         */
        private String currentPath = "";
        private String currentFilePath;
        private FileItem currentItem;
        /**
         * Files handed to onFileReady, in the order they arrive; their paths are broadcast when
         * the task ends.
         */
        private ArrayList<File> copiedFiles = new ArrayList<>();

        /**
         * Runs on the main thread after each publishProgress and broadcasts a type 0 update with
         * the index of the item just started.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("current_path", currentPath);
            intent.putExtra("progress", values[0]);
            intent.putExtra("type", 0);
            localBroadcastManager.sendBroadcast(intent);
        }

        @Override
        protected Void doInBackground(final Void... voids) {

            // Items land here first: in the target folder for a type 1 target, otherwise in the
            // external cache folder, from which they are then uploaded.
            String destination = copyTo;

            // For a target under /.trash the notification shows the deleting title instead.
            if (copyTo.contains("/.trash")) {
                notificationBuilder.setContentTitle((CharSequence) GmFileManagerApplication.getAppContext().getString(R.string.deleting));
            }

            if(copyToSource.getDataSourceType() != 1) destination = GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath();

            // Built with index 0, so the request must hold at least one entry. Its revision and
            // file name come from the first item, and mimeType carries the target path.
            final FileItem destinationItem = createCopyItem(copyTo, 0, cloudTo);

            for (int i = 0, size = paths.size(); i < size; i++) {

                String path = paths.get(i);
                Timber.e("new path : " + path);

                // Cancellation is checked only here, between items; an item that has already
                // started runs until a callback clears copyInProgress.
                if (isCancelled()) {
                    Timber.e("Task Cancelled!");
                    return null;
                }

                currentPath = path;
                currentItem = createCopyItem(path, i, cloudFrom);

                // Example: with 4 paths the bar shows i of 4 when item i starts, beginning at 0
                // for the first item.
                notificationBuilder.setProgress(paths.size(), i, false);

                // A failed notify is logged and the copy carries on.
                try {
                    if (notificationManager != null)
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                } catch (Exception e) {
                    Timber.d(e);
                }

                final int fileNumber = i;
                publishProgress(fileNumber);

                copyInProgress = true;
                if (sameSource) {
                    CopyFile copyFile = new CopyFile();
                    copyFile.setPath(path);
                    copyFile.setRev(revisions.get(i));
                    copyFile.setFileName(fileNames.get(i));

                    // A backup always writes a single file: the name gets the .apk suffix (app
                    // becomes app.apk) and folders[i] is ignored.
                    if (isBackup) {
                        copyFile.setIsDirectory(false);
                        copyFile.setFileName(String.format("%s.apk", fileNames.get(i)));
                    } else {
                        copyFile.setIsDirectory(folders[i]);
                        copyFile.setFileName(fileNames.get(i));
                    }

                    // A copy waits for onComplete or onError to clear the flag, whereas a move
                    // clears it right after move returns.
                    if (isCopy) {
                        copyFromSource.copy(copyFile, copyTo, this, this);
                    } else {
                        // The move is skipped when the item already sits in the target folder.
                        // Example: moving /a/b.txt to /a does nothing, and the flag is still
                        // cleared.
                        if(!copyTo.equals(new File(copyFile.getPath()).getParent())) {
                            copyFromSource.move(copyFile, copyTo, this, this);
                        }
                        copyInProgress = false;
                    }
                } else {
                    // A copy staged by an earlier transfer goes first, so the item goes up under
                    // its own name.
                    if (copyToSource.getDataSourceType() != 1) {
                        FileUtils.deleteFile(new File(destination, fileNames.get(i)));
                    }
                    // Sends the current item to destination. This task receives the byte progress,
                    // and the callback decides what happens next.
                    copyFromSource.downloadFile(currentItem, destination, this, new DownloadCallback() {
                        @Override
                        public void onError(Throwable t) {
                            // A source that cannot be read ends the wait, and nothing is pasted.
                            copyInProgress = false;
                        }

                        @Override
                        public void onFileReady(File file) {
                            // A failed download has nothing to hand on (and a move keeps its
                            // original).
                            if (file == null) {
                                copyInProgress = false;
                                return;
                            }
                            copiedFiles.add(file);

                            // For a type 1 target the downloaded file is already at its
                            // destination. Otherwise it is uploaded, and onComplete (or onError,
                            // which keeps the source) later clears the flag.
                            if (copyToSource.getDataSourceType() != 1) {
                                // Every upload in this request targets the same destinationItem.
                                copyToSource.uploadFile(file, destinationItem, CopyTask.this, CopyTask.this);
                            } else {
                                if (!isCopy) {
                                    // A move into a type 1 target deletes the source once the file
                                    // is in place, with no callback for the delete.
                                    copyFromSource.delete(currentItem, null);
                                }
                                copyInProgress = false;
                            }
                        }
                    });
                }
                // wait until the callbacks have finished with the current file
                while (copyInProgress) {
                    try {
                        // Polls every 50 ms; an interrupt is logged and the wait continues.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Timber.d(e);
                    }
                }
            }
            return null;
        }

        @Override
        public void onError(Throwable t) {
            // A failed item ends the wait, and the source stays.
            copyInProgress = false;
        }

        /**
         * Sends the type 2 completion broadcast with every copied file path, then removes this
         * task from copyTasks; the service stops only after the last running task has ended.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // When no file path has been recorded, the first copied file's path is used as
            // file_path.
            if ((currentFilePath == null || currentFilePath.isEmpty()) && !copiedFiles.isEmpty()) {
                currentFilePath = copiedFiles.get(0).getPath();
            }

            ArrayList<String> copiedFilesPath = new ArrayList<>();

            if(!copiedFiles.isEmpty()) {
                for(File f : copiedFiles) {
                    if(f != null)
                    copiedFilesPath.add(f.getPath());
                }
            }

            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("type", 2);
            intent.putStringArrayListExtra("uri_path", copiedFilesPath);
            intent.putExtra("file_path", currentFilePath);
            intent.putExtra("google_path", currentPath);
            // Only the first item's revision is reported.
            intent.putExtra("rev", revisions.get(0));
            intent.putExtra("backup", isBackup);
            localBroadcastManager.sendBroadcast(intent);
            copyTasks.remove(this);
            if (copyTasks.isEmpty()) {
                stopForeground(true);
                stopSelf();
            }
        }

        /**
         * Byte progress for the file being transferred, broadcast as type 1 with the total and
         * current counts.
         */
        @Override
        public void onProgress(long total, long current, String fileName) {

            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("current_path", fileName);
            intent.putExtra("max_progress", total);
            intent.putExtra("current_progress", current);
            intent.putExtra("type", 1);
            localBroadcastManager.sendBroadcast(intent);
        }

        /**
         * Called when an item's copy or upload finishes.
         */
        @Override
        public void onComplete() {
            List<FileItem> itemList = new ArrayList<>();
            itemList.add(currentItem);
            // A move within one account leaves the moved item where it went.
            if (!isCopy && !sameSource) {
                copyFromSource.delete(currentItem, null);
            }
            // The flag is cleared last, so the waiting loop moves to the next item only after the
            // source delete has been started.
            copyInProgress = false;
        }
    }
}
