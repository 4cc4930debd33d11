/*
 * Runs a started foreground service that copies, moves or trashes a list of items between the
 * device and several remote stores, handling one item at a time on an AsyncTask thread.
 * onStartCommand reads the item lists, the source and target types and the cloud ids from the
 * intent, resolves the Cloud rows, posts an ongoing progress notification and launches CopyTask.
 * CopyTask's doInBackground chooses a branch by target type and then by source type. Most branches
 * download the item to an intermediate file and upload it, and delete the source when moving.
 * Progress, errors and completion all go out as local broadcasts on one action with an int "type"
 * extra, and a local cancel broadcast stops the service and cancels the task. The notification
 * builder is shared state that the task updates as each item starts.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.core.DbxException;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.FileTaskInfo;
import com.elmeno.app.gmfilemanager.datasources.DropboxDataSource;
import com.elmeno.app.gmfilemanager.datasources.OneDriveDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxUtils;
import com.elmeno.app.gmfilemanager.tasks.networkshare.NetworkShareUtils;
import com.elmeno.app.gmfilemanager.tasks.cloud.CloudFileUtils;
import com.elmeno.app.gmfilemanager.tasks.onedrive.OneDriveUtils;
import com.elmeno.app.gmfilemanager.tasks.usb.UsbFileUtils;
import com.elmeno.app.gmfilemanager.tasks.webdav.WebDavUtils;
import com.elmeno.app.gmfilemanager.tasks.googledrive.GoogleDriveUtils;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.PreferenceKeys;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.a.aa;
import com.onedrive.sdk.a.ai;
import com.onedrive.sdk.a.am;
import com.onedrive.sdk.concurrency.j;
import com.onedrive.sdk.core.ClientException;
import com.yandex.disk.rest.Credentials;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import e.a.a;
import org.greenrobot.greendao.database.Database;

/**
 * A service to support copy, move, delete operations.
 */
public class CopyLocalTask extends Service implements FileUtils.ProgressListener {

    /**
     * Id passed to startForeground and reused by the task's notificationManager.notify calls, so
     * each progress update replaces the single foreground notification rather than adding a new
     * one.
     */
    public final int notificationId = 1903;
    /**
     * Created in onStartCommand and then changed from the worker thread in doInBackground, which
     * sets the progress bar and can switch the title to the deleting text. Each change shows only
     * after it is rebuilt and notified under notificationId.
     */
    private Notification.Builder notificationBuilder;
    /**
     * Created in onCreate, registered on each start in onStartCommand for the cancel_copy action
     * and unregistered in onDestroy. On receipt it removes the foreground notification, stops the
     * service and cancels the running task with interruption.
     */
    private BroadcastReceiver cancelReceiver;
    /**
     * Holds the CopyTask most recently launched by onStartCommand so the cancel receiver can reach
     * it. It stays null until the first start that arrives with a non-null intent.
     */
    private AsyncTask copyTask;
    /**
     * Notification built in onStartCommand and handed to startForeground. Later progress updates
     * build fresh notifications from notificationBuilder rather than reusing this one.
     */
    private Notification notification;
    /**
     * Set in onCreate and used by onProgress, onError and the task's callbacks to send the
     * copy_progress broadcasts, which stay inside the app.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Only prepares the cancel receiver. Registration waits until onStartCommand, so a cancel
     * broadcast sent before any start is not received.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops the notification and stops the service before cancelling. cancel(true)
                // also interrupts the worker, but doInBackground checks isCancelled only at the
                // top of each item, so the current item runs until its calls return and no later
                // item starts.
                stopForeground(true);
                stopSelf();
                // copyTask is null when no start with an intent has launched a task yet.
                if (copyTask != null) {
                    copyTask.cancel(true);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStartCommand so the receiver does not outlive the
        // service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
    }

    /**
     * Reads the job from the intent and starts it. With START_STICKY the system can restart the
     * service with a null intent, and in that case nothing is started. The path, fileName and rev
     * lists are read by the same index, so fileNames and revisions need at least as many entries
     * as paths. paths must be non-null because its size sets the bar's maximum. Each start with an
     * intent launches a new CopyTask on the shared pool, so several jobs can run at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            List<String> paths = intent.getStringArrayListExtra("path_list");
            ArrayList<String> fileNames = intent.getStringArrayListExtra("fileName_list");
            ArrayList<String> revisions = intent.getStringArrayListExtra("rev_list");
            // Defaults when extras are absent: copy rather than move, no backup naming, data
            // source type 1 at both ends, and cloud id -1, which skips the cloud resolution below.
            boolean isCopy = intent.getBooleanExtra("isCopy", true);
            boolean backup = intent.getBooleanExtra("backup", false);
            String copyTo = intent.getStringExtra("copyTo");

            int copyToDataSource = intent.getIntExtra("copyToDataSource", 1);
            int copyFromDataSource = intent.getIntExtra("copyFromDataSource", 1);
            int copyToCloudId = intent.getIntExtra("copyToCloudId", -1);
            int copyFromCloudId = intent.getIntExtra("copyFromCloudId", -1);
            // Opens a writable database named "file-db" through UpgradeHelper. The session is used
            // here only to resolve the two Cloud objects before the task starts.
            Database db = new UpgradeHelper(GmFileManagerApplication.getContext(), "file-db").getWritableDb();
            DaoSession daoSession = new DaoMaster(db).newSession();
            Cloud targetCloud = null, sourceCloud = null;
            if (copyToCloudId != -1) {
                // For type 10 nothing is read from the database. A bare Cloud carrying only the id
                // is built, and the type 10 branches in CopyTask read only getId() from it.
                if (copyToDataSource != 10) {
                    // Other types look the row up through CloudDao's query builder on
                    // Properties.Id with copyToCloudId. The resulting Cloud's token is what the
                    // task's branches use as account name or credential.
                    targetCloud = daoSession.getCloudDao().queryBuilder().a(CloudDao.Properties.Id.a(copyToCloudId)).c();
                } else {
                    targetCloud = new Cloud();
                    targetCloud.setId((long) copyToCloudId);
                }

            }
            // Same resolution for the source end. With copyFromCloudId left at -1, sourceCloud
            // stays null, so any branch that reads it needs a real id in the intent.
            if (copyFromCloudId != -1) {
                if (copyFromDataSource != 10) {
                    sourceCloud = daoSession.getCloudDao().queryBuilder().a(CloudDao.Properties.Id.a(copyFromCloudId)).c();
                } else {
                    sourceCloud = new Cloud();
                    sourceCloud.setId((long) copyFromCloudId);
                }
            }

            // Registered on every start. The action string must match whatever sends the cancel
            // broadcast.
            LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));
            // Tapping the notification opens ExplorerActivity at the copy destination, with "type"
            // 1 passed along as an extra.
            Intent pendingIntent = new Intent(this, ExplorerActivity.class);
            pendingIntent.putExtra("path", copyTo);
            pendingIntent.putExtra("type", 1);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later start reuses the same
            // PendingIntent and replaces its extras, so the notification opens the most recent
            // destination.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = buildNotification();
            notificationBuilder.setContentIntent(contentIntent);
            // The bar's maximum is the number of items, and doInBackground advances it by one per
            // item. For example, 4 paths start at 0 of 4 and show 1 of 4 as soon as the first item
            // begins.
            notificationBuilder.setProgress(paths.size(), 0, false);
            notification = notificationBuilder.build();
            // Foreground state with the ongoing notification keeps the service running while the
            // transfer happens on the task thread.
            startForeground(notificationId, notification);
            // executeOnExecutor with THREAD_POOL_EXECUTOR means this task does not queue behind
            // other AsyncTasks on the default serial executor. The service itself is passed as the
            // listener, so progress and errors from the transfer utilities arrive in onProgress
            // and onError.
            copyTask = new CopyTask(paths, fileNames, revisions, copyTo, this, copyFromDataSource, copyToDataSource, isCopy, backup, targetCloud, sourceCloud)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // START_STICKY asks the system to recreate the service if it is killed. Such a restart
        // comes with a null intent, which the check above turns into a no-op.
        return START_STICKY;
    }

    /**
     * Build a notification.
     *
     * @return notification builder
     */
    private Notification.Builder buildNotification() {
        // The title starts as the copying string, and doInBackground swaps it for the deleting
        // string when the target is a trash folder. setOngoing keeps the user from swiping the
        // notification away while it is shown.
        return new Notification.Builder(this)
                .setContentTitle(GmFileManagerApplication.getContext().getString(R.string.copying))
                .setSmallIcon(R.drawable.status_dark_ico)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.status_dark_ico))
                .setOngoing(true);
    }

    /**
     * Binding is not offered. The service is driven only by start intents and local broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the transfer utilities, usually from the worker thread or from library callbacks.
     * It forwards byte-level progress as a type 1 broadcast carrying the path and both counters,
     * so receivers can show a per-file bar next to the per-item type 0 updates.
     */
    @Override
    public void onProgress(long maxProgress, long currentProgress, String filePath) {
        Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
        intent.putExtra("current_path", filePath);
        intent.putExtra("max_progress", maxProgress);
        intent.putExtra("current_progress", currentProgress);
        intent.putExtra("type", 1);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reports a failure as type -1 with only the exception's localized message. The task keeps
     * going after calling this, so an error broadcast does not mean the job has ended.
     */
    @Override
    public void onError(Exception exception) {
        Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
        intent.putExtra("type", -1);
        intent.putExtra("exception", exception.getLocalizedMessage());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * A background task implementation to handle switch cases to choose data source.
     */
    private class CopyTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Files downloaded to the device, reported when the task finishes.
         */
        private ArrayList<File> downloadedFiles = new ArrayList<>();

        /**
         * Source path list
         */
        private List<String> paths;

        /**
         * Target path
         */
        private String targetPath;

        /**
         * Progress listener
         */
        private FileUtils.ProgressListener listener;

        /**
         * Source data source type
         */
        private int sourceType;

        /**
         * Target data source type
         */
        private int targetType;

        /**
         * Filenames of the source files.
         */
        private List<String> fileNames;

        /**
         * Revisions of the source files.
         */
        private List<String> revisions;

        /**
         * Copy (true) or move (false).
         */
        boolean isCopy;

        /**
         * Path reported as the result file path when the task finishes.
         */
        private String resultPath;

        /**
         * Is backup or not.
         */
        private boolean backup;

        /**
         * Greendao database session.
         */
        private DaoSession session;

        /**
         * Fetched in onPreExecute on the main thread. doInBackground null-checks it before
         * notifying.
         */
        private NotificationManager notificationManager;
        /**
         * Wait flag for the asynchronous OneDrive requests. A branch sets it to true before
         * starting a request, the callback clears it on success or on ClientException, and the
         * worker thread polls it every 750 ms. It is written from the callback's thread and read
         * from the worker thread.
         */
        private boolean busy;
        /**
         * Path of the item currently being handled. It is read by onProgressUpdate, by the inline
         * OneDrive copy callback and by onPostExecute, which sends it as google_path. It is null
         * before the first item, so the broadcast from onPreExecute carries a null path.
         */
        private String currentPath;

        /**
         * Target cloud object.
         */
        private Cloud targetCloud;

        /**
         * Source cloud object.
         */
        private Cloud sourceCloud;

        /**
         * Keeps references to the lists it is given without copying them, so any change the caller
         * makes to them later is seen by the running task.
         */
        CopyTask(List<String> paths, List<String> fileNames, List<String> rev, String targetPath,
                 FileUtils.ProgressListener listener, int sourceType, int targetType, boolean isCopy,
                 boolean backup, Cloud targetCloud, Cloud sourceCloud) {
            this.paths = paths;
            this.targetPath = targetPath;
            this.listener = listener;
            this.sourceType = sourceType;
            this.targetType = targetType;
            this.fileNames = fileNames;
            this.revisions = rev;
            this.isCopy = isCopy;
            this.backup = backup;
            this.targetCloud = targetCloud;
            this.sourceCloud = sourceCloud;
        }

        /**
         * OneDrive progress callback, created lazily; clears busy when the request ends.
         */
        private j<ai> progressCallback;

        /**
         * Creates one callback on first use and hands the same instance to every OneDrive upload
         * in this task. That is workable because each upload is awaited through busy before the
         * next one starts. Its progress method passes its second argument as the maximum and its
         * first as the current value, and it labels progress with targetPath rather than the item
         * path.
         */
        private j<ai> getProgressCallback() {
            if (progressCallback == null) {
                progressCallback = new j<ai>() {
                    @Override
                    public void a(long l, long l1) {
                        listener.onProgress(l1, l, targetPath);
                    }

                    @Override
                    public void a(ai aiItem) {
                        // Sleeps 300 ms before clearing busy, so the worker's polling loop sees
                        // completion no earlier than 300 ms after the success callback.
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        busy = false;
                    }

                    @Override
                    public void a(ClientException e) {
                        // Clears busy before reporting the error, so the waiting worker moves on
                        // to the next item rather than staying in its loop.
                        busy = false;
                        listener.onError(e);
                    }
                };
            }
            return progressCallback;
        }

        /**
         * Runs on the main thread before doInBackground. It sends a type 0 broadcast with progress
         * 0 so receivers can show the job as started, and it opens a DAO session on "file-db"
         * through DaoMaster.DevOpenHelper.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("current_path", currentPath);
            intent.putExtra("progress", 0);
            intent.putExtra("type", 0);
            broadcastManager.sendBroadcast(intent);
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(GmFileManagerApplication.getContext(), "file-db");
            Database db = helper.getWritableDb();
            session = new DaoMaster(db).newSession();
        }

        /**
         * Walks paths in order, using a parallel index i into fileNames and revisions. For each
         * item it updates the notification, publishes the item's 1-based index, builds a CopyFile
         * record and then dispatches on targetType (outer switch) and sourceType (inner switch).
         * Inside an inner switch, continue ends the item and moves to the next path, while break
         * falls through to a shared upload step after the inner switch. For every target other
         * than 1, only source types 1 and 10 break to that step. Unknown type pairs do nothing for
         * the item.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            int i = 0;
            for (String path : paths) {
                // Any target path containing "/.trash" relabels the title as deleting, for example
                // "/sdcard/.trash". The new title appears only at the next notify below.
                if (targetPath != null && targetPath.contains("/.trash")) {
                    notificationBuilder.setContentTitle(GmFileManagerApplication.getContext().getString(R.string.deleting));
                }
                // Cancellation is checked once per item, before any work on it, so cancel() stops
                // the loop at the next item boundary.
                if (isCancelled()) {
                    break;
                }
                currentPath = path;
                // The name and revision are read at the old index and i is then incremented, so i
                // becomes the 1-based position of the current item. For example, with three paths
                // the second item reads index 1 and shows 2 of 3.
                String name = fileNames.get(i);
                String revision = revisions.get(i++);
                notificationBuilder.setProgress(paths.size(), i, false);
                // Failures to post the notification are caught so they do not abort the transfer.
                try {
                    if (notificationManager != null)
                        notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception e) {
                    a.a(e);
                }

                // Leads to onProgressUpdate on the main thread with the 1-based item index.
                publishProgress(i);
                // A null target becomes "" from here on. The field keeps that value for later
                // items and for every branch below.
                if (targetPath == null) targetPath = "";
                File file = new File(path);
                CopyFile copyFile = new CopyFile();
                copyFile.setPath(path);
                // For backups the record name is the given name plus ".apk", so "Calculator"
                // becomes "Calculator.apk". Otherwise it is the last segment of path. This record
                // name feeds the local refresh path and several remote upload paths below.
                if (backup) {
                    copyFile.setFileName(name + ".apk");
                } else {
                    copyFile.setFileName(file.getName());
                }
                // isDirectory checks the device file system for this path, and Java returns false
                // for a path that does not exist there. The value is read later by the
                // document-to-document branch.
                copyFile.setIsDirectory(file.isDirectory());
                // Outer switch: target data source, inner switch: source data source.
                switch (targetType) {
                    // Target type 1 writes items into targetPath on the device file system. Most
                    // source branches here add their result to downloadedFiles, which
                    // onPostExecute rescans and reports as uri_path.
                    case 1: {
                        switch (sourceType) {
                            case 1: {
                                // Nothing happens when targetPath is empty, and that includes a
                                // null target, which was already replaced with "".
                                if (targetPath != null && !targetPath.isEmpty()) {
                                    // A copy goes through copyFileRecord with the record, which
                                    // carries the backup name. A move calls copyDirectory or
                                    // copyFile with true as the third argument, and their
                                    // IOExceptions are caught per item.
                                    if (isCopy) {
                                        FileUtils.copyFileRecord(copyFile, targetPath, listener);
                                    } else {
                                        if (file.isDirectory()) {
                                            try {
                                                FileUtils.copyDirectory(file, new File(targetPath), true, listener);
                                            } catch (IOException e) {
                                                a.a(e);
                                            }
                                        } else {
                                            try {
                                                FileUtils.copyFile(file, new File(targetPath), true, listener);
                                            } catch (IOException e) {
                                                a.a(e);
                                            }
                                        }

                                    }
                                    // Refreshes the media store for the new file on its own thread
                                    // so the loop does not wait. For backups the record name is
                                    // used, so targetPath "/sdcard/Backups" and record
                                    // "Calculator.apk" give "/sdcard/Backups/Calculator.apk".
                                    final File targetFile = new File(backup ? targetPath + File.separator + copyFile.getFileName() : targetPath + File.separator + file.getName());
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FileUtils.refreshMediaStore(targetFile);
                                        }
                                    }).start();
                                    // Outside backups the source path is refreshed too, so the
                                    // media store reflects the source after a move.
                                    if (!backup) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FileUtils.refreshMediaStore(file);
                                            }
                                        }).start();
                                    }
                                }
                                break;
                            }
                            // Builds a Drive client whose credential uses the source cloud's token
                            // as the selected account name. path is passed as the Drive file id,
                            // and the item is downloaded into targetPath under name.
                            case 2: {
                                GoogleAccountCredential sourceCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport tra = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory js = JacksonFactory.getDefaultInstance();
                                sourceCredential.setSelectedAccountName(sourceCloud.getToken());
                                final Drive driveService = new Drive.Builder(tra, js, sourceCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                try {
                                    File target = GoogleDriveUtils.downloadFile(driveService.files().get(path), targetPath, name, listener, driveService);
                                    downloadedFiles.add(target);
                                    // The delete request is built even when copying but runs only
                                    // on a move. It runs on its own thread, so the loop goes on
                                    // without waiting, and its IOException is caught inside that
                                    // thread.
                                    final Drive.Files.Delete deleteRequest = driveService.files().delete(path);
                                    if (!isCopy) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    deleteRequest.execute();
                                                } catch (IOException e) {
                                                    a.a(e);
                                                }
                                            }
                                        }).start();
                                    }

                                } catch (IOException e) {
                                    a.a(e);
                                }
                                break;
                            }
                            case 3: {
                                // Describes the item with path used as both path and id, plus the
                                // revision and name, and downloads it into targetPath using the
                                // result from OneDriveDataSource. On a move, the client request
                                // chain for path runs after the download.
                                aa remote = new OneDriveDataSource().getResult();
                                FileTaskInfo taskInfo = new FileTaskInfo();
                                taskInfo.setPath(path);
                                taskInfo.setRevision(revision);
                                taskInfo.setFileName(name);
                                taskInfo.setId(path);
                                File target = OneDriveUtils.downloadFile(remote, targetPath, taskInfo, listener);
                                downloadedFiles.add(target);
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                break;
                            }
                            case 4: {
                                // The WebDAV token comes from sourceCloud.
                                Credentials webDavCredentials = new Credentials("", sourceCloud.getToken());
                                // The device destination is targetPath joined with the record
                                // name. For example, "/sdcard/Download" and "a.txt" give
                                // "/sdcard/Download/a.txt". Unlike most branches here, the result
                                // is not added to downloadedFiles.
                                RestClient restClient = new RestClient(webDavCredentials);
                                File webDavFileTarget = new File(targetPath, copyFile.getFileName());
                                WebDavUtils.downloadFile(copyFile.getPath(), webDavFileTarget.getPath(), restClient, listener);
                                String webDavPath = copyFile.getPath();

                                // On a move, a "/" is appended to the remote path when
                                // FileUtils.listChildren returns an empty list for it. The delete
                                // is then sent with true as its second argument, and both
                                // exception types are caught.
                                if (!isCopy) {
                                    if (FileUtils.listChildren(copyFile.getPath()).isEmpty()) {
                                        webDavPath += "/";
                                    }
                                    try {
                                        restClient.delete(webDavPath, true);
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }
                                }
                                break;
                            }
                            case 5: {
                                // Gets a client from DropboxDataSource with the source token,
                                // downloads the item into targetPath and records the file. On a
                                // move, the client request for info.getPath() runs afterwards and
                                // DbxException is caught.
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                dropboxDataSource.setToken(sourceCloud.getToken());
                                com.dropbox.core.v2.a client = dropboxDataSource.getClient();
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File dropboxFile = DropboxUtils.downloadFile(client, new File(targetPath), info, listener);
                                downloadedFiles.add(dropboxFile);
                                if (!isCopy) {
                                    try {
                                        client.a().b(info.getPath());
                                    } catch (DbxException e) {
                                        a.a(e);
                                    }
                                }
                                break;
                            }
                            case 7: {
                                // This is the only branch that sets resultPath, so onPostExecute
                                // reports this download's path rather than its Downloads default.
                                // A null result is still added to downloadedFiles, and
                                // onPostExecute skips nulls.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, targetPath);
                                if (networkShareFile != null)
                                    resultPath = networkShareFile.getPath();
                                downloadedFiles.add(networkShareFile);
                                break;
                            }
                            case 9: {
                                // getDocumentFile receives, as its second argument, whether
                                // listChildren(path) is empty. The document is downloaded into
                                // targetPath and, on a move, deleted through UsbFileUtils
                                // afterwards.
                                android.support.v4.d.a file1 = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                UsbFileUtils.downloadFile(targetPath, file1, listener);
                                if (!isCopy) {
                                    UsbFileUtils.deleteFile(file1);
                                }
                                break;
                            }
                            case 10: {
                                // The type 10 store is addressed only by the cloud's numeric id,
                                // narrowed with intValue(). The item is downloaded into
                                // targetPath, recorded, and deleted at the source on a move.
                                File file2 = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), targetPath, path, listener);
                                downloadedFiles.add(file2);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // Target type 2 builds one Drive client for the target account with the target
                    // token as account name. Source types 2 to 9 handle the whole item and
                    // continue, while types 1 and 10 leave a File in source and break to the
                    // shared upload step below.
                    case 2: {
                        GoogleAccountCredential credential = GoogleAccountCredential
                                .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                .setBackOff(new ExponentialBackOff());
                        final HttpTransport transport = AndroidHttp.newCompatibleTransport();
                        final JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                        credential.setSelectedAccountName(targetCloud.getToken());
                        final Drive driveServiceBasic = new Drive.Builder(transport, jsonFactory, credential)
                                .setApplicationName("Drive API Android Quickstart").build();
                        // Marks a source that is an intermediate download, so the shared step
                        // deletes it even on a copy.
                        boolean isTemp = false;
                        File source;
                        switch (sourceType) {
                            case 1:
                                source = null;
                                break;
                            case 2: {
                                // When both ends share a cloud id, the item is copied on the
                                // server with targetPath as its parent folder and no download. A
                                // move also deletes the original, and progress is reported once as
                                // 100 of 100 labelled with name. IOExceptions are only printed,
                                // and the item ends here.
                                if (sourceCloud.getId().equals(targetCloud.getId())) {
                                    try {
                                        Drive.Files googleDriveFile = driveServiceBasic.files();
                                        com.google.api.services.drive.model.File file1 = new com.google.api.services.drive.model.File();
                                        List<String> parentList = new ArrayList<>();
                                        parentList.add(targetPath);
                                        file1.setParents(parentList);
                                        googleDriveFile.copy(path, file1).execute();
                                        if (!isCopy) {
                                            googleDriveFile.delete(path).execute();
                                        }
                                        listener.onProgress(100, 100, name);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                // When the accounts differ, a second client built with the source
                                // token downloads the item with "" as directory. The target client
                                // uploads it, and the intermediate file is then deleted. On a
                                // move, the source is deleted after the upload. Any exception in
                                // this chain is caught, so a failed download also skips the
                                // upload.
                                final Drive sourceDrivePath;
                                GoogleAccountCredential sourceCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                sourceCredential.setSelectedAccountName(sourceCloud.getToken());
                                sourceDrivePath = new Drive.Builder(transport, jsonFactory, sourceCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                try {
                                    File downloaded = GoogleDriveUtils.downloadFile(sourceDrivePath.files().get(path), "", name, listener, sourceDrivePath);
                                    GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, downloaded, listener);
                                    FileUtils.deleteFile(downloaded);
                                    if (!isCopy) {
                                        sourceDrivePath.files().delete(path).execute();
                                    }
                                } catch (Exception e) {
                                    a.a(e);
                                }
                                continue;
                            }
                            // Downloads with "" as directory. On a move, the OneDrive request for
                            // path is issued before the upload, and the upload runs only when the
                            // download produced an existing file.
                            case 3: {
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                File oneDriveFile = OneDriveUtils.downloadFile(OneDriveUtils.client, "", clientInfo, listener);
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                if (oneDriveFile != null && oneDriveFile.exists()) {
                                    GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, oneDriveFile, listener);
                                }
                                continue;
                            }
                            case 4: {
                                // Builds a RestClient with the source token. It downloads the
                                // item, deletes it on a move using the trailing-slash rule above,
                                // and uploads the file only when it exists.
                                Credentials sourceCredentials = new Credentials("", sourceCloud.getToken());
                                RestClient sourceRestClient = new RestClient(sourceCredentials);
                                File sourceFile = WebDavUtils.downloadFile(copyFile.getPath(), "", sourceRestClient, listener);
                                String sourcePath = copyFile.getPath();
                                if (!isCopy) {
                                    if (FileUtils.listChildren(copyFile.getPath()).isEmpty()) {
                                        sourcePath += "/";
                                    }
                                    try {
                                        sourceRestClient.delete(sourcePath, true);
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }
                                }
                                if (sourceFile != null && sourceFile.exists()) {
                                    GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, sourceFile, listener);
                                }
                                continue;
                            }
                            case 5: {
                                // Downloads with a null directory and uploads the result with no
                                // existence check. On a move, the request for the item path runs
                                // after the upload.
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                dropboxDataSource.setToken(sourceCloud.getToken());
                                com.dropbox.core.v2.a client = dropboxDataSource.getClient();
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File dropboxFile = DropboxUtils.downloadFile(client, null, info, listener);
                                GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, dropboxFile, listener);
                                if (!isCopy) {
                                    try {
                                        client.a().b(info.getPath());
                                    } catch (DbxException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                // Uploads the share download only when it exists. This branch has
                                // no move handling.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, "");
                                if (networkShareFile != null && networkShareFile.exists())
                                    GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, networkShareFile, listener);
                                continue;
                            }
                            case 9: {
                                // Uploads straight from the document through uploadUsbFile. The
                                // source is deleted only on a move and only when that call
                                // returned true.
                                android.support.v4.d.a usbApi21File = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                if (GoogleDriveUtils.uploadUsbFile(driveServiceBasic, targetPath, usbApi21File, listener) && !isCopy) {
                                    UsbFileUtils.deleteFile(usbApi21File);
                                }
                                continue;
                            }
                            case 10: {
                                // Downloads to an intermediate file, records it and deletes it at
                                // the source on a move, then breaks so the shared step uploads and
                                // removes the file.
                                isTemp = true;
                                source = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(source);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                break;
                            }
                            // Any other source type is skipped for this target.
                            default:
                                continue;
                        }
                        // For source type 1 the item's own path is uploaded. On a move, or when
                        // the file is an intermediate download, it is deleted afterwards and the
                        // media store is refreshed for that path. A local copy keeps its file,
                        // while a local move or a type 10 download does not.
                        if (source == null)
                            source = new File(path);
                        GoogleDriveUtils.uploadFile(driveServiceBasic, targetPath, source, listener);
                        if (!isCopy || isTemp) {
                            FileUtils.deleteFile(source);
                            FileUtils.refreshMediaStore(source);
                        }
                        break;
                    }
                    // Target type 3 uploads through OneDriveUtils, which finishes asynchronously.
                    // Each branch sets busy, starts the request with a callback and polls busy
                    // every 750 ms until the callback clears it, so uploads run one after another.
                    case 3: {
                        File source2;
                        boolean isTemp2 = false;
                        switch (sourceType) {
                            case 1:
                                source2 = null;
                                break;
                            // Downloads the Drive item with "" as directory, uploads it with the
                            // shared callback and waits. On a move, the delete runs on its own
                            // thread after the wait. The downloaded file is not added to
                            // downloadedFiles.
                            case 2: {
                                GoogleAccountCredential sourceCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport sourceTransport = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory sourceJsonFactory = JacksonFactory.getDefaultInstance();
                                final Drive sourceDrivePath = new Drive.Builder(sourceTransport, sourceJsonFactory, sourceCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                sourceCredential.setSelectedAccountName(sourceCloud.getToken());
                                try {
                                    source2 = GoogleDriveUtils.downloadFile(sourceDrivePath.files().get(path), "", name, listener, sourceDrivePath);
                                    final j<ai> callback = getProgressCallback();
                                    busy = true;
                                    OneDriveUtils.uploadFile(OneDriveUtils.client, targetPath, source2, listener, callback);
                                    while (busy) {
                                        try {
                                            Thread.sleep(750);
                                        } catch (InterruptedException e) {
                                            a.a(e);
                                        }
                                    }
                                    final Drive.Files.Delete deleteRequest = sourceDrivePath.files().delete(path);
                                    if (!isCopy) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    deleteRequest.execute();
                                                } catch (IOException e) {
                                                    a.a(e);
                                                }
                                            }
                                        }).start();
                                    }

                                } catch (IOException e) {
                                    a.a(e);
                                }
                                continue;
                            }
                            // Neither download nor upload is involved. targetPath is placed on the
                            // objects sent with the request. A move and a copy build different
                            // request chains from the record path, and the copy chain is also
                            // given name. Both clear busy from their callbacks.
                            case 3: {
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                busy = true;
                                ai item = new ai();
                                am r = new am();
                                r.a = targetPath;
                                item.d = r;
                                am r2 = new am();
                                r2.a = targetPath;
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(copyFile.getPath()).a().a(item, getProgressCallback());
                                } else {
                                    // Inline callback for the copy: progress is labelled with
                                    // currentPath, busy is cleared 1000 ms after success, and on
                                    // ClientException busy is cleared at once and the error is
                                    // reported.
                                    OneDriveUtils.client.j_().a(copyFile.getPath()).a(name, r2).a()
                                            .a(new j<com.onedrive.sdk.concurrency.a<ai>>() {
                                                @Override
                                                public void a(long l, long l1) {
                                                    listener.onProgress(l1, l, currentPath);
                                                }

                                                @Override
                                                public void a(com.onedrive.sdk.concurrency.a<ai> aiItem) {
                                                    try {
                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    busy = false;
                                                }

                                                @Override
                                                public void a(ClientException e) {
                                                    busy = false;
                                                    listener.onError(e);
                                                }
                                            });
                                }
                                // Both request kinds are awaited here, so the next item starts
                                // only after a callback has cleared busy.
                                while (busy) {
                                    try {
                                        Thread.sleep(750);
                                    } catch (InterruptedException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 4: {
                                // Downloads with the source token, uploads to OneDrive and waits.
                                // Only after that, on a move, is the source deleted with the
                                // trailing-slash rule, and both exception types are caught
                                // together.
                                Credentials sourceCredentials = new Credentials("", sourceCloud.getToken());
                                RestClient sourceRestClient = new RestClient(sourceCredentials);
                                File webDavTempFile = WebDavUtils.downloadFile(copyFile.getPath(), "", sourceRestClient, listener);
                                final j<ai> webDavCallback = getProgressCallback();
                                busy = true;
                                OneDriveUtils.uploadFile(OneDriveUtils.client, targetPath, webDavTempFile, listener, webDavCallback);
                                while (busy) {
                                    try {
                                        Thread.sleep(750);
                                    } catch (InterruptedException e) {
                                        a.a(e);
                                    }
                                }
                                String webDavPathSource = copyFile.getPath();
                                if (!isCopy) {
                                    if (FileUtils.listChildren(copyFile.getPath()).isEmpty()) {
                                        webDavPathSource += "/";
                                    }
                                    try {
                                        sourceRestClient.delete(webDavPathSource, true);
                                    } catch (ServerIOException | IOException e) {
                                        a.a(e);
                                    }

                                }

                                continue;
                            }
                            case 5: {
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                // Here the client comes from getClientById with the source cloud
                                // id rather than from a token. On a move, the request for the item
                                // is issued right after the upload starts, before the busy wait.
                                com.dropbox.core.v2.a client = dropboxDataSource.getClientById(sourceCloud.getId());
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File dropboxFile = DropboxUtils.downloadFile(client, null, info, listener);
                                busy = true;
                                OneDriveUtils.uploadFile(OneDriveUtils.client, targetPath, dropboxFile, listener, getProgressCallback());
                                if (!isCopy) {
                                    try {
                                        client.a().b(info.getPath());
                                    } catch (DbxException e) {
                                        a.a(e);
                                    }
                                }
                                while (busy) {
                                    try {
                                        Thread.sleep(750);
                                    } catch (InterruptedException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                // busy is set and the upload started only when the share download
                                // produced an existing file. No move handling follows.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, "");
                                if (networkShareFile != null && networkShareFile.exists()) {
                                    busy = true;
                                    OneDriveUtils.uploadFile(OneDriveUtils.client, targetPath, networkShareFile, listener, getProgressCallback());
                                }
                                while (busy) {
                                    try {
                                        Thread.sleep(750);
                                    } catch (InterruptedException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 9: {
                                // Uploads straight from the document with the shared callback. On
                                // a move, the source document is deleted only after the wait ends.
                                android.support.v4.d.a usbApi21File = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                busy = true;
                                OneDriveUtils.uploadDocument(OneDriveUtils.client, targetPath, usbApi21File, listener, getProgressCallback());
                                while (busy) {
                                    try {
                                        Thread.sleep(750);
                                    } catch (InterruptedException e) {
                                        a.a(e);
                                    }
                                }
                                if (!isCopy) {
                                    UsbFileUtils.deleteFile(usbApi21File);
                                }
                                continue;
                            }
                            case 10: {
                                // Downloads to an intermediate file, records it, deletes it at the
                                // source on a move and marks it with isTemp2 before breaking to
                                // the shared step.
                                source2 = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(source2);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                isTemp2 = true;
                                break;
                            }
                            default:
                                continue;
                        }
                        // Shared OneDrive step for source types 1 and 10. Type 1 uploads the file
                        // at the record path and type 10 uploads its download. After the wait, a
                        // moved file or an intermediate download is deleted and the media store
                        // refreshed.
                        if (targetPath != null) {
                            busy = true;
                            if (!isTemp2) {
                                source2 = new File(copyFile.getPath());
                            }
                            OneDriveUtils.uploadFile(OneDriveUtils.client, targetPath, source2, listener, getProgressCallback());
                            while (busy) {
                                try {
                                    Thread.sleep(750);
                                } catch (InterruptedException e) {
                                    a.a(e);
                                }
                            }
                            if (!isCopy || isTemp2) {
                                FileUtils.deleteFile(source2);
                                FileUtils.refreshMediaStore(source2);
                            }
                        }
                        break;
                    }
                    // Target type 4 uploads through a RestClient built with the target cloud's
                    // token. Remote paths are targetPath plus "/" plus a name, and targetPath is
                    // left out when it is exactly "/". So "/" with "a.txt" gives "/a.txt", while
                    // "/docs" gives "/docs/a.txt".
                    case 4: {
                        Credentials webDavCredentials = new Credentials("", targetCloud.getToken());
                        RestClient targetRestClient = new RestClient(webDavCredentials);
                        File targetFile;
                        boolean isTemp3 = false;
                        switch (sourceType) {
                            case 1:
                                targetFile = null;
                                break;
                            case 2: {
                                // Downloads the Drive item with a null directory, and on a move
                                // runs the delete on its own thread. The upload to targetPath +
                                // "/" + name sits in its own try block, so it is attempted even
                                // when the download threw.
                                GoogleAccountCredential googleAccountCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport tt = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory js = JacksonFactory.getDefaultInstance();
                                googleAccountCredential.setSelectedAccountName(sourceCloud.getToken());
                                final Drive driveServiceWebDav = new Drive.Builder(tt, js, googleAccountCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                File webDavTarget = null;
                                try {
                                    webDavTarget = GoogleDriveUtils.downloadFile(driveServiceWebDav.files().get(path), null, name, listener, driveServiceWebDav);
                                    final Drive.Files.Delete deleteRequest = driveServiceWebDav.files().delete(path);
                                    if (!isCopy) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    deleteRequest.execute();
                                                } catch (IOException e) {
                                                    a.a(e);
                                                }
                                            }
                                        }).start();
                                    }
                                } catch (IOException e) {
                                    a.a(e);
                                }
                                StringBuilder builder = new StringBuilder();
                                if (!"/".equals(targetPath)) {
                                    builder.append(targetPath);
                                }
                                builder.append("/").append(name);
                                try {
                                    WebDavUtils.uploadFile(webDavTarget, targetRestClient, builder.toString(), listener);
                                } catch (Exception e) {
                                    a.a(e);
                                }
                                continue;
                            }
                            case 3: {
                                // The remote name is the downloaded file's own name rather than
                                // name, and the upload is skipped when nothing was downloaded. On
                                // a move, the OneDrive request runs afterwards in either case.
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                File oneDriveFile = OneDriveUtils.downloadFile(OneDriveUtils.client, "", clientInfo, listener);
                                if (oneDriveFile != null && oneDriveFile.exists()) {
                                    StringBuilder builder = new StringBuilder();
                                    if (!"/".equals(targetPath)) {
                                        builder.append(targetPath);
                                    }
                                    WebDavUtils.uploadFile(oneDriveFile, targetRestClient, builder.append("/").append(oneDriveFile.getName()).toString(), listener);
                                }
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                continue;
                            }
                            case 4: {
                                // With equal cloud ids, a single server-side copy or move goes to
                                // targetPath + "/" + record name, with true as the third argument.
                                // With different ids this type pair makes no transfer for the
                                // item.
                                if (sourceCloud.getId().equals(targetCloud.getId())) {
                                    try {
                                        StringBuilder builder = new StringBuilder();
                                        if (!"/".equals(targetPath)) {
                                            builder.append(targetPath);
                                        }
                                        builder.append("/");
                                        builder.append(copyFile.getFileName());
                                        if (isCopy) {
                                            targetRestClient.copy(copyFile.getPath(), builder.toString(), true);
                                        } else {
                                            targetRestClient.move(copyFile.getPath(), builder.toString(), true);
                                        }
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 5: {
                                // Downloads with a null directory and uploads under the record
                                // name. On a move, the request for the record path runs, and
                                // DbxException is only printed.
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                dropboxDataSource.setToken(sourceCloud.getToken());
                                com.dropbox.core.v2.a client = dropboxDataSource.getClient();
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File dropboxFile = DropboxUtils.downloadFile(client, null, info, listener);
                                StringBuilder builder = new StringBuilder();
                                if (!"/".equals(targetPath)) {
                                    builder.append(targetPath);
                                }
                                builder.append("/").append(copyFile.getFileName());
                                try {
                                    WebDavUtils.uploadFile(dropboxFile, targetRestClient, builder.toString(), listener);
                                } catch (Exception e) {
                                    a.a(e);
                                }
                                if (!isCopy) {
                                    try {
                                        client.a().b(copyFile.getPath());
                                    } catch (DbxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                // Uploads under the downloaded file's own name, and only when it
                                // exists. There is no move handling.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, "");
                                if (networkShareFile != null && networkShareFile.exists()) {
                                    StringBuilder builder1 = new StringBuilder();
                                    if (!"/".equals(targetPath)) {
                                        builder1.append(targetPath);
                                    }
                                    builder1.append("/").append(networkShareFile.getName());
                                    try {
                                        WebDavUtils.uploadFile(networkShareFile, targetRestClient, builder1.toString(), listener);
                                    } catch (Exception e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 9: {
                                // Copies the document out to an intermediate file with "" as
                                // directory and uploads it under that file's name. The
                                // intermediate is then deleted as a directory or a file, and on a
                                // move the source document is deleted too.
                                android.support.v4.d.a usbApi21File = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                File document = UsbFileUtils.downloadFile("", usbApi21File, listener);
                                if (targetPath == null) targetPath = "";
                                StringBuilder builder2 = new StringBuilder();
                                if (!"/".equals(targetPath)) {
                                    builder2.append(targetPath);
                                }
                                builder2.append("/").append(document.getName());
                                WebDavUtils.uploadFile(document, targetRestClient, builder2.toString(), listener);
                                try {
                                    if (document.isDirectory()) {
                                        FileUtils.deleteDirectory(document);
                                    } else {
                                        FileUtils.deleteFile(document);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!isCopy) {
                                    UsbFileUtils.deleteFile(usbApi21File);
                                }
                                continue;
                            }
                            case 10: {
                                // Downloads to an intermediate file, records it, deletes it at the
                                // source on a move and marks it with isTemp3 before breaking to
                                // the shared step.
                                targetFile = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(targetFile);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                isTemp3 = true;
                                break;
                            }
                            default:
                                continue;
                        }
                        // Shared WebDAV step for source types 1 and 10. Type 1 uploads the file at
                        // the record path and type 10 its download, both to targetPath + "/" +
                        // record name. A moved or intermediate file is then deleted, recursively
                        // when it is a directory, and an IOException ends the item.
                        try {
                            if (targetPath == null) targetPath = "";
                            StringBuilder builder1 = new StringBuilder();
                            if (!"/".equals(targetPath)) {
                                builder1.append(targetPath);
                            }
                            builder1.append("/").append(copyFile.getFileName());
                            if (!isTemp3) {
                                targetFile = new File(copyFile.getPath());
                            }
                            WebDavUtils.uploadFile(targetFile, targetRestClient, builder1.toString(), listener);
                            if (!isCopy || isTemp3) {
                                if (targetFile.isDirectory()) {
                                    FileUtils.deleteDirectory(targetFile);
                                } else {
                                    FileUtils.deleteFile(targetFile);
                                }
                            }
                        } catch (IOException e) {
                            a.a(e);
                        }
                        break;
                    }
                    case 5: {
                        // Target type 5 builds one client from the target token and shares it
                        // across every source branch. Source types 1 and 10 break to the shared
                        // upload at the end.
                        DropboxDataSource dropboxDataSource = new DropboxDataSource();
                        dropboxDataSource.setToken(targetCloud.getToken());
                        com.dropbox.core.v2.a targetClient = dropboxDataSource.getClient();
                        boolean isTemp4 = false;
                        File target;
                        switch (sourceType) {
                            case 1:
                                target = null;
                                break;
                            case 2: {
                                // Downloads the Drive item with a null directory, and on a move
                                // runs the delete on its own thread. The upload to targetPath sits
                                // outside the try, so it runs with whatever tempFile holds,
                                // including null if the download threw.
                                GoogleAccountCredential sourceCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport sourceTransport = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory sourceJsonFactory = JacksonFactory.getDefaultInstance();
                                sourceCredential.setSelectedAccountName(sourceCloud.getToken());
                                final Drive sourceDrivePath = new Drive.Builder(sourceTransport, sourceJsonFactory, sourceCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                File tempFile = null;
                                try {
                                    tempFile = GoogleDriveUtils.downloadFile(sourceDrivePath.files().get(path), null, name, listener, sourceDrivePath);
                                    final Drive.Files.Delete deleteRequest = sourceDrivePath.files().delete(path);
                                    if (!isCopy) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    deleteRequest.execute();
                                                } catch (IOException e) {
                                                    a.a(e);
                                                }
                                            }
                                        }).start();
                                    }
                                } catch (IOException e) {
                                    a.a(e);
                                }
                                DropboxUtils.uploadFile(targetClient, tempFile, targetPath, listener);
                                continue;
                            }
                            case 3: {
                                // Uploads only when the OneDrive download exists. On a move, the
                                // request for path runs afterwards.
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                File temp = OneDriveUtils.downloadFile(OneDriveUtils.client, "", clientInfo, listener);
                                if (temp != null && temp.exists()) {
                                    DropboxUtils.uploadFile(targetClient, temp, targetPath, listener);
                                }
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                continue;
                            }
                            case 4: {
                                // On a move, the source is deleted with the trailing-slash rule
                                // before the upload, and the upload then runs only when the
                                // download exists.
                                Credentials sourceCredentials = new Credentials("", sourceCloud.getToken());
                                RestClient sourceRestClient = new RestClient(sourceCredentials);
                                File webDavFile = WebDavUtils.downloadFile(copyFile.getPath(), "", sourceRestClient, listener);
                                String webDavPath = copyFile.getPath();
                                if (!isCopy) {
                                    if (FileUtils.listChildren(copyFile.getPath()).isEmpty()) {
                                        webDavPath += "/";
                                    }
                                    try {
                                        sourceRestClient.delete(webDavPath, true);
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }

                                }
                                if (webDavFile != null && webDavFile.exists()) {
                                    DropboxUtils.uploadFile(targetClient, webDavFile, targetPath, listener);
                                }
                                continue;
                            }
                            case 5: {
                                // With equal cloud ids, one server-side request goes to targetPath
                                // + "/" + name, with a different call for copy than for move. For
                                // example, "/docs" and "a.txt" give "/docs/a.txt". The item then
                                // ends.
                                if (targetCloud.getId().equals(sourceCloud.getId())) {
                                    String destination = targetPath + "/" + name;
                                    try {
                                        if (isCopy) {
                                            targetClient.a().a(path, destination);
                                        } else {
                                            targetClient.a().c(path, destination);
                                        }
                                    } catch (DbxException e) {
                                        a.a(e);
                                    }
                                    continue;
                                }
                                // With different accounts, a client from the source token
                                // downloads the item, the target client uploads it and the
                                // intermediate is deleted. On a move, a fresh source client then
                                // issues the request for the item path.
                                DropboxDataSource sourceDataSource = new DropboxDataSource();
                                sourceDataSource.setToken(sourceCloud.getToken());
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File dropboxFile = DropboxUtils.downloadFile(sourceDataSource.getClient(), null, info, listener);
                                DropboxUtils.uploadFile(targetClient, dropboxFile, targetPath, listener);
                                FileUtils.deleteFile(dropboxFile);
                                if (!isCopy) {
                                    try {
                                        sourceDataSource.getClient().a().b(info.getPath());
                                    } catch (DbxException e) {
                                        a.a(e);
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                // Uploads the share download only when it exists. There is no move
                                // handling.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, "");
                                if (networkShareFile != null && networkShareFile.exists()) {
                                    DropboxUtils.uploadFile(targetClient, networkShareFile, targetPath, listener);
                                }
                                continue;
                            }
                            case 9: {
                                // Uploads straight from the document through uploadDocument, and
                                // on a move deletes the source document afterwards.
                                android.support.v4.d.a usbApi21File = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                DropboxUtils.uploadDocument(targetClient, usbApi21File, targetPath, listener);
                                if (!isCopy) {
                                    UsbFileUtils.deleteFile(usbApi21File);
                                }
                                continue;
                            }
                            case 10: {
                                // Downloads to an intermediate file, records it, deletes it at the
                                // source on a move and breaks to the shared step.
                                isTemp4 = true;
                                target = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(target);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                break;
                            }
                            default:
                                continue;
                        }
                        // Shared Dropbox step for source types 1 and 10. Type 1 uploads the file
                        // at path and type 10 its download. A moved or intermediate file is then
                        // deleted and the media store refreshed.
                        if (!isTemp4) {
                            target = new File(path);
                        }
                        DropboxUtils.uploadFile(targetClient, target, targetPath, listener);
                        if (!isCopy || isTemp4) {
                            FileUtils.deleteFile(target);
                            FileUtils.refreshMediaStore(target);
                        }
                        break;
                    }
                    case 9: {
                        // Target type 9 builds destination paths from targetPath, or from the
                        // saved root path preference when targetPath is empty, followed by a
                        // separator. With targetPath "" and a root of "/mnt/usb", the name "a.txt"
                        // becomes "/mnt/usb/a.txt". Branches append to builder2, which is
                        // recreated for each item.
                        StringBuilder builder2 = new StringBuilder();
                        if (targetPath.isEmpty()) {
                            builder2.append(PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getContext()).getString(PreferenceKeys.getRootPathKey(), ""));
                        } else {
                            builder2.append(targetPath);
                        }
                        builder2.append(File.separator);
                        File target2;
                        boolean isTemp5 = false;
                        switch (sourceType) {
                            case 1:
                                target2 = null;
                                break;
                            case 2: {
                                // Streams the Drive item straight into a document created at the
                                // destination. createDocumentFile receives, as its second
                                // argument, whether listChildren(name) is empty. On a move, the
                                // Drive file is deleted afterwards, and IOExceptions are only
                                // printed.
                                GoogleAccountCredential sourceCredential = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport transport = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                                sourceCredential.setSelectedAccountName(sourceCloud.getToken());
                                final Drive sourceDrivePath = new Drive.Builder(transport, jsonFactory, sourceCredential)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                try {
                                    StringBuilder builder1 = builder2.append(name);
                                    android.support.v4.d.a document = FileUtils.createDocumentFile(builder1.toString(), FileUtils.listChildren(name).isEmpty());
                                    GoogleDriveUtils.downloadFileUsb(sourceDrivePath.files().get(path), document, listener, sourceDrivePath);
                                    if (!isCopy) {
                                        sourceDrivePath.files().delete(path).execute();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            case 3: {
                                // Writes the OneDrive item into a document created at the
                                // destination through downloadToDocument. On a move, the request
                                // for path runs afterwards.
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                StringBuilder builder1 = builder2.append(name);
                                android.support.v4.d.a document = FileUtils.createDocumentFile(builder1.toString(), FileUtils.listChildren(name).isEmpty());
                                OneDriveUtils.downloadToDocument(OneDriveUtils.client, document, clientInfo, listener);
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                continue;
                            }
                            case 4: {
                                // The document is created first. The item is then downloaded to an
                                // intermediate file and deleted at the source on a move. Finally
                                // the intermediate is written into the document and removed, but
                                // only when it exists.
                                android.support.v4.d.a document = FileUtils.createDocumentFile(builder2.append(name).toString(), FileUtils.listChildren(path).isEmpty());
                                Credentials webDavCredentials = new Credentials("", sourceCloud.getToken());
                                RestClient restClient = new RestClient(webDavCredentials);
                                File temp = WebDavUtils.downloadFile(path, "", restClient, listener);
                                String webDavPath = path;
                                if (!isCopy) {
                                    if (FileUtils.listChildren(path).isEmpty()) {
                                        webDavPath += "/";
                                    }
                                    try {
                                        restClient.delete(webDavPath, true);
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }
                                }
                                if (temp != null && temp.exists()) {
                                    UsbFileUtils.uploadFile(temp, document, listener);
                                    FileUtils.deleteFile(temp);
                                }
                                continue;
                            }
                            case 5: {
                                // Builds the client with getClientById and the source cloud id and
                                // downloads straight into a created document. On a move, the
                                // request for path runs, and DbxException is only printed.
                                StringBuilder builder3 = builder2.append(name);
                                android.support.v4.d.a document1 = FileUtils.createDocumentFile(builder3.toString(), FileUtils.listChildren(name).isEmpty());
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                com.dropbox.core.v2.a client = dropboxDataSource.getClientById(sourceCloud.getId());

                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                DropboxUtils.downloadToDocument(client, document1, info, listener);
                                if (!isCopy) {
                                    try {
                                        client.a().b(path);
                                    } catch (DbxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                StringBuilder builder3 = builder2.append(name);
                                // A network share item is created as a document under the given
                                // name. For example, name "photo" becomes "<root>/photo".
                                android.support.v4.d.a document1 = FileUtils.createDocumentFile(builder3.toString(), FileUtils.listChildren(path).isEmpty());
                                // The share's content is copied straight into the document. This
                                // branch has no move handling.
                                NetworkShareUtils.copyToDocument(copyFile.getPath(), listener, document1);
                                continue;
                            }
                            case 9: {
                                // The target document is created under builder2 plus the value of
                                // sourceDocument.b(), with its directory flag taken from the
                                // record. After the copy, the source document is deleted on a
                                // move.
                                android.support.v4.d.a sourceDocument = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                android.support.v4.d.a targetDocument = FileUtils.createDocumentFile(builder2.append(sourceDocument.b()).toString(),
                                        copyFile.getIsDirectory());
                                UsbFileUtils.copyDocument(sourceDocument, targetDocument, listener);
                                if (!isCopy) {
                                    UsbFileUtils.deleteFile(sourceDocument);
                                }
                                continue;
                            }
                            case 10: {
                                // Downloads to an intermediate file, records it, deletes it at the
                                // source on a move and breaks to the shared step.
                                isTemp5 = true;
                                target2 = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(target2);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                break;
                            }
                            default:
                                continue;
                        }
                        // Shared step for source types 1 and 10. A document named after the file
                        // is created under builder2 and filled through uploadFile. Afterwards, a
                        // moved or intermediate file is deleted.
                        if (!isTemp5) {
                            target2 = new File(path);
                        }
                        StringBuilder builder4 = builder2.append(target2.getName());
                        android.support.v4.d.a document = FileUtils.createDocumentFile(builder4.toString(), FileUtils.listChildren(target2.getPath()).isEmpty());
                        UsbFileUtils.uploadFile(target2, document, listener);
                        if (!isCopy || isTemp5) {
                            FileUtils.deleteFile(target2);
                        }
                        break;
                    }
                    // Target type 10 uploads through CloudFileUtils, addressed by the target
                    // cloud's integer id, with targetPath as the destination.
                    case 10: {
                        File target3;
                        boolean isTemp6 = false;
                        switch (sourceType) {
                            case 1:
                                target3 = null;
                                break;
                            case 2: {
                                // Downloads with "" as directory, uploads and deletes the
                                // intermediate. On a move, the Drive delete runs on this worker
                                // thread rather than on a new one.
                                GoogleAccountCredential credential1 = GoogleAccountCredential
                                        .usingOAuth2(getBaseContext(), Arrays.asList("https://www.googleapis.com/auth/drive"))
                                        .setBackOff(new ExponentialBackOff());
                                final HttpTransport transport1 = AndroidHttp.newCompatibleTransport();
                                final JacksonFactory jsonFactory1 = JacksonFactory.getDefaultInstance();
                                credential1.setSelectedAccountName(sourceCloud.getToken());
                                final Drive driveServiceBasic = new Drive.Builder(transport1, jsonFactory1, credential1)
                                        .setApplicationName("Drive API Android Quickstart").build();
                                try {
                                    File temp = GoogleDriveUtils.downloadFile(driveServiceBasic.files().get(path), "", name, listener, driveServiceBasic);
                                    CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, temp, listener);
                                    FileUtils.deleteFile(temp);
                                    if (!isCopy) {
                                        driveServiceBasic.files().delete(path).execute();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            case 3: {
                                // Downloads, uploads and deletes the intermediate file, and on a
                                // move issues the OneDrive request for path.
                                FileTaskInfo clientInfo = new FileTaskInfo();
                                clientInfo.setPath(path);
                                clientInfo.setRevision(revision);
                                clientInfo.setFileName(name);
                                clientInfo.setId(path);
                                File temp2 = OneDriveUtils.downloadFile(OneDriveUtils.client, "", clientInfo, listener);
                                CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, temp2, listener);
                                FileUtils.deleteFile(temp2);
                                if (!isCopy) {
                                    OneDriveUtils.client.j_().a(path).a().b();
                                }
                                continue;
                            }
                            case 4: {
                                Credentials webDavCredentials = new Credentials("", sourceCloud.getToken());
                                RestClient restClient = new RestClient(webDavCredentials);
                                // The token comes from sourceCloud. The temp file is removed after
                                // the upload.
                                File temp = WebDavUtils.downloadFile(path, "", restClient, listener);
                                String webDavPath = path;
                                // On a move, the source delete with the trailing-slash rule runs
                                // before the upload.
                                if (!isCopy) {
                                    if (FileUtils.listChildren(path).isEmpty()) {
                                        webDavPath += "/";
                                    }
                                    try {
                                        restClient.delete(webDavPath, true);
                                    } catch (ServerIOException e) {
                                        a.a(e);
                                    } catch (IOException e) {
                                        a.a(e);
                                    }
                                }
                                if (temp != null && temp.exists()) {
                                    CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, temp, listener);
                                    FileUtils.deleteFile(temp);
                                }
                                continue;
                            }
                            case 5: {
                                // Downloads with a null directory, uploads, deletes the
                                // intermediate, and on a move issues the request for path, where
                                // DbxException is only printed.
                                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                                dropboxDataSource.setToken(sourceCloud.getToken());
                                com.dropbox.core.v2.a client = dropboxDataSource.getClient();
                                FileTaskInfo info = new FileTaskInfo();
                                info.setPath(path);
                                info.setRevision(revision);
                                info.setFileName(name);
                                info.setId(path);
                                File temp3 = DropboxUtils.downloadFile(client, null, info, listener);
                                CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, temp3, listener);
                                FileUtils.deleteFile(temp3);
                                if (!isCopy) {
                                    try {
                                        client.a().b(path);
                                    } catch (DbxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            }
                            case 7: {
                                // Uploads and deletes the share download with no existence check.
                                // There is no move handling.
                                File networkShareFile = NetworkShareUtils.downloadFile(copyFile.getPath(), listener, name, "");
                                CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, networkShareFile, listener);
                                FileUtils.deleteFile(networkShareFile);
                                continue;
                            }
                            case 9: {
                                // Copies the document out with "" as directory, uploads it and
                                // deletes the intermediate. On a move, f() is then called on the
                                // source document.
                                android.support.v4.d.a document = FileUtils.getDocumentFile(path, FileUtils.listChildren(path).isEmpty());
                                File temp4 = UsbFileUtils.downloadFile("", document, listener);
                                CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, temp4, listener);
                                FileUtils.deleteFile(temp4);
                                if (!isCopy) {
                                    document.f();
                                }
                                continue;
                            }
                            case 10: {
                                // A type 10 to type 10 transfer downloads from the source id and
                                // re-uploads to the target id in the shared step. The intermediate
                                // is recorded in downloadedFiles as well.
                                isTemp6 = true;
                                target3 = CloudFileUtils.downloadFile(sourceCloud.getId().intValue(), "", path, listener);
                                downloadedFiles.add(target3);
                                if (!isCopy) {
                                    CloudFileUtils.deleteFile(sourceCloud.getId().intValue(), path);
                                }
                                break;
                            }
                            default:
                                continue;
                        }
                        // Shared step for source types 1 and 10. Type 1 uploads the file at path
                        // and type 10 its download. A moved or intermediate file is deleted
                        // afterwards.
                        if (!isTemp6) {
                            target3 = new File(path);
                        }
                        CloudFileUtils.uploadFile(targetCloud.getId().intValue(), targetPath, target3, listener);
                        if (!isCopy || isTemp6) {
                            FileUtils.deleteFile(target3);
                        }
                        break;
                    }
                }
            }
            // When the task was cancelled, AsyncTask calls onCancelled rather than onPostExecute,
            // so no type 2 broadcast is sent for a cancelled job.
            return null;
        }

        /**
         * Runs on the main thread for each publishProgress and sends type 0 with the 1-based item
         * index. Because it runs after the worker has moved on, currentPath may already name a
         * later item.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("current_path", currentPath);
            intent.putExtra("progress", values[0]);
            intent.putExtra("type", 0);
            broadcastManager.sendBroadcast(intent);
        }

        /**
         * Runs on the main thread once the loop ends without cancellation. fileNames and revisions
         * must be non-empty, because index 0 is read from both.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Without a network share result, the reported path defaults to the public Downloads
            // directory plus the first name, so a first name of "report.pdf" gives
            // ".../Download/report.pdf".
            if (resultPath == null || resultPath.isEmpty()) {
                resultPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileNames.get(0);
            }
            ArrayList<String> uriPaths = new ArrayList<>();
            // Each non-null downloaded file is rescanned into the media store and its path added
            // to uri_path. Null entries from failed downloads are skipped.
            if (!downloadedFiles.isEmpty()) {
                for (File file : downloadedFiles) {
                    if (file != null) {
                        FileUtils.refreshMediaStore(file);
                        uriPaths.add(file.getPath());
                    }
                }
            }
            // The completion broadcast, type 2, carries the downloaded paths, the result path, the
            // last handled path as google_path, the first revision and the backup flag.
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.copy_progress");
            intent.putExtra("type", 2);
            intent.putStringArrayListExtra("uri_path", uriPaths);
            intent.putExtra("file_path", resultPath);
            intent.putExtra("google_path", currentPath);
            intent.putExtra("rev", revisions.get(0));
            intent.putExtra("backup", backup);
            broadcastManager.sendBroadcast(intent);
            // Leaves foreground state and removes the notification. It does not stop the service.
            stopForeground(true);
        }
    }
}
