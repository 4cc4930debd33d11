/*
 * Runs a started service that unpacks an archive on a background thread while showing a foreground
 * notification. onStartCommand reads the archive path and the isOpen flag, builds the
 * notification, then starts UnzipAsyncTask, which only lists the entries or picks extractZip or
 * extractRar by extension. Progress goes out as local broadcasts on the zip_progress action: type
 * 0 for overall steps, type 1 for bytes of the current file (through onProgress), then type 2 at
 * the end or -1 on a recorded error. A local broadcast on the cancel_copy action drops the
 * foreground state, stops the service and cancels the task, whose loops check isCancelled between
 * entries.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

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
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.library.common.util.BuildUtils;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Acts as the task's progress listener, so per-file byte counts from the extract methods come back
 * through onProgress.
 */
public class UnZipLocalTask extends Service implements FileUtils.ProgressListener2 {

    /**
     * Used both for startForeground and for every later notify, so updates replace the foreground
     * notification instead of adding new ones.
     */
    public final int notificationId = 2017;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cancelReceiver;

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Holds only the most recently started task, so a cancel broadcast cancels that one and no
     * earlier one.
     */
    private AsyncTask unzipTask;
    /**
     * Set on each start command and read by the running task in doInBackground and onPostExecute,
     * so a later start changes it for any task still running.
     */
    private boolean isOpen;
    String channelId = "unzipBg";

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Created once here but registered in onStartCommand, so it receives cancels only after
        // the first start.
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UnZipLocalTask.this.stopForeground(true);
                stopSelf();
                if (unzipTask != null) {
                    // Passing true lets the task's thread be interrupted; the extraction loops
                    // also stop at the next entry once isCancelled turns true.
                    unzipTask.cancel(true);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on every start command and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));

        // With START_STICKY a restarted service may get a null intent; then only the receiver is
        // registered and no task starts.
        if (intent != null) {
            String unzipTo = intent.getStringExtra("unZipTo");
            isOpen = intent.getBooleanExtra("isOpen", false);

            File file = new File(unzipTo);
            Intent intentNotification = new Intent(this, ExplorerActivity.class);
            // The explorer is opened at the archive path with the text returned by
            // getFileExtension removed wherever it occurs in that path.
            intentNotification.putExtra("path", file.getPath().replace(FileUtils.getFileExtension(file.getPath()), ""));
            intentNotification.putExtra("type", 1);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = createNotification();
            notificationBuilder.setContentIntent(pendingIntent);
            // A determinate bar with maximum 1 and progress 0 shows an empty bar until the task
            // posts its own progress.
            notificationBuilder.setProgress(1, 0, false);

            startForeground(notificationId, notificationBuilder.build());

            // The thread pool executor lets this task run beside other AsyncTasks instead of
            // waiting on the serial executor.
            unzipTask = new UnzipAsyncTask(unzipTo, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return START_STICKY;
    }

    private NotificationCompat.Builder createNotification() {
        // From Android O a notification needs a channel; the low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, "ZipService",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
            }
        }
        NotificationCompat.Builder build = new NotificationCompat.Builder(this, channelId).setContentTitle((CharSequence) GmFileManagerApplication.getAppContext().getString(R.string.unzipping_files))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setOngoing(true);

        // From Lollipop the status bar takes a monochrome small icon tinted with the theme's
        // primary colour; older versions use the launcher icon.
        if (BuildUtils.isAtLeastLollipop()) {
            return build
                    .setSmallIcon(R.drawable.status_dark_ico)
                    .setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        } else {
            return build.setSmallIcon(R.mipmap.ic_launcher);
        }

    }

    /**
     * Called from the background thread inside the extract methods; each call sends one type 1
     * broadcast with the bytes so far and the expected size of the named file.
     */
    @Override
    public void onProgress(long totalByte, long sentByte, String fileName) {
        Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
        intent.putExtra("current_path", fileName);
        intent.putExtra("max_progress", totalByte);
        intent.putExtra("current_progress", sentByte);
        intent.putExtra("type", 1);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Runs the listing or extraction off the main thread; the results reach receivers only through
     * broadcasts, since doInBackground returns null.
     */
    private class UnzipAsyncTask extends AsyncTask<Void, Integer, Void> {

        private NotificationManager notificationManager;
        private String zipPath;
        private String destPath;
        private FileUtils.ProgressListener2 listener;
        private ArrayList<String> fileNames;
        /**
         * Set only by extractZip and extractRar; an exception caught in doInBackground itself is
         * logged but leaves this null.
         */
        private Exception error;


        UnzipAsyncTask(String zipPath, FileUtils.ProgressListener2 listener) {
            this.zipPath = zipPath;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Fetched on the main thread here and used later from the background thread to post
            // progress notifications.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("current_path", zipPath);
            intent.putExtra("progress", 0);
            intent.putExtra("type", 0);
            broadcastManager.sendBroadcast(intent);

            // Stays empty if doInBackground throws before computing a destination, and the final
            // broadcast then carries this empty path.
            destPath = "";
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                publishProgress(0);
                // For "/sdcard/a.zip" this gives "/sdcard/a/"; a path with no '.' makes substring
                // throw, the catch below only logs it, and the task ends with type 2.
                destPath = zipPath.substring(0, zipPath.lastIndexOf('.')) + "/";

                if (isOpen) {
                    // only list the entries; the result points to a fresh cache folder
                    ZipFile zipFile = new ZipFile(new File(zipPath));
                    fileNames = new ArrayList<>();
                    Enumeration e = zipFile.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry zipEntry = (ZipEntry) e.nextElement();
                        fileNames.add(zipEntry.getName());
                    }
                    // The cache folder is named after the current time in GMT text, so each open
                    // gets its own folder name.
                    destPath = String.format("%s/%s/", GmFileManagerApplication.getAppContext().getExternalCacheDir().toString(), new Date().toGMTString());
                } else if ("zip".equals(FileUtils.getFileExtension(zipPath))) {
                    //if is zip file extract normal
                    extractZip(zipPath, destPath, listener, isOpen);
                } else {
                    //if rar file
                    extractRar(zipPath, destPath, listener);
                }

            } catch (Exception e) {
                // Only logs; error stays null here, so a failure in this block still ends with a
                // type 2 broadcast.
                timber.log.Timber.d(e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("current_path", zipPath);
            intent.putExtra("progress", values[0]);
            intent.putExtra("type", 0);
            broadcastManager.sendBroadcast(intent);
        }

        /**
         * Runs on the main thread after doInBackground, or not at all if the task was cancelled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("type", 2);
            intent.putExtra("isOpen", isOpen);
            intent.putExtra("path", destPath);
            intent.putExtra("zipName", new File(zipPath).getName());
            // The name list is null unless isOpen was set, since only that branch fills it.
            intent.putStringArrayListExtra("fileNameList", fileNames);
            // A failed extraction ends as an error (type -1) with its message.
            if (error != null) {
                intent.putExtra("type", -1);
                intent.putExtra("exception", error.getLocalizedMessage());
            }
            broadcastManager.sendBroadcast(intent);
            // Removes the foreground state and notification; the service itself is stopped only by
            // the cancel receiver.
            stopForeground(true);
        }

        /**
         * Writes each file entry under destPath, skips directories and entries that would land
         * outside it, and stops at the first exception, which it records in error.
         */
        private void extractZip(String zipPath, String destPath, FileUtils.ProgressListener2 listener, boolean isOpen) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            ZipFile zipFile = null;

            try {
                FileUtils.createDirectory(destPath);

                String currentFile = "";
                fis = new FileInputStream(zipPath);
                zipFile = new ZipFile(new File(zipPath));
                byte[] buffer = new byte[20480]; //20kb
                Enumeration<? extends ZipEntry> e = zipFile.entries();
                // A cancelled task writes no further entry.
                while (e.hasMoreElements() && !isCancelled()) {
                    ZipEntry ze = e.nextElement();
                    String s = ze.getName();

                    // Directory entries are skipped; their folders come from the createDirectory
                    // call on each file's parent.
                    if (ze.isDirectory()) {
                        continue;
                    }

                    // Only one leading slash is removed, so "/x/y.txt" becomes "x/y.txt".
                    if (s.startsWith("/")) {
                        s = s.substring(1);
                    }
                    String dst = destPath + File.separator + s;

                    File file = new File(dst);
                    // Entries such as "../b.txt" under "/sdcard/a/" resolve to "/sdcard/b.txt" and
                    // are skipped without being written.
                    if (!isInsideFolder(destPath, file)) {
                        continue;
                    }
                    FileUtils.createDirectory(file.getParent());
                    // Paths that need a document file get a content-resolver stream cast to
                    // FileOutputStream. A stream of another type throws ClassCastException, which
                    // the outer catch records, ending the loop.
                    if (!FileUtils.isOnExternalStorage(file)) {
                        fos = new FileOutputStream(destPath + File.separator + ze.getName());
                    } else {
                        android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFile(new File(String.format("%s%s%s", destPath, File.separator, ze.getName())), false);
                        fos = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri(), "wt");
                    }

                    BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(ze));
                    int count;
                    int maxCount = zipFile.size();
                    // available reports what the stream can give without blocking, which is used
                    // as the expected size of this entry.
                    long maxLength = is.available();
                    long currentLength = 0;
                    long previousLength = 0;
                    currentFile = ze.getName();
                    // previousLength ends as the total before the final read, so for reads of
                    // 20480, 20480 and 9040 bytes the report below gives 40960.
                    while ((count = is.read(buffer)) != -1) {
                        if (fos != null) {
                            fos.write(buffer, 0, count);
                        }
                        previousLength = currentLength;
                        currentLength += count;
                    }
                    // Sent once per entry, after all its bytes are written, not per chunk.
                    listener.onProgress(maxLength, previousLength, currentFile);
                    FileUtils.notifyMediaScanner(new File(destPath + ze.getName()));
                    is.close();
                    if (fos != null) fos.close();

                    // Both this broadcast and the notification carry progress 0, with the entry
                    // count as the notification's maximum.
                    publishProgress(0);
                    notificationBuilder.setProgress(maxCount, 0, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

            } catch (Exception e) {
                timber.log.Timber.d(e);
                error = e;
            } finally {
                // Closes the stream of the entry in progress if an exception left it open; closing
                // an already closed FileOutputStream has no effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        timber.log.Timber.d(e);
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        timber.log.Timber.e(e);
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        timber.log.Timber.e(e);
                    }
                }
            }
        }

        /**
         * Both paths are made canonical, which resolves ".." and symbolic links; an IOException
         * here reaches the caller's catch and ends extraction.
         */
        private boolean isInsideFolder(String basePath, File file) throws IOException {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Adding the separator keeps a sibling such as "/sdcard/ab" from matching the base
            // "/sdcard/a".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        }

        /**
         * Same steps as extractZip for RAR archives, but progress is reported per chunk and the
         * step counter advances per written file.
         */
        private void extractRar(String zipPath, String absolutePath, FileUtils.ProgressListener2 listener) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            Archive rarFile = null;

            try {
                FileUtils.createDirectory(absolutePath);

                fis = new FileInputStream(zipPath);
                rarFile = new Archive(new File(zipPath));

                byte[] buffer = new byte[20480]; //20kb

                int cou = 0;

                for (FileHeader ze : rarFile.getFileHeaders()) {
                    if (isCancelled()) {
                        break;
                    }

                    // The regex matches one backslash, so names stored with backslash separators
                    // become slash paths.
                    String s = ze.getFileNameString().replaceAll("\\\\", "/");

                    if (ze.isDirectory()) {
                        continue;
                    }
                    String dst = absolutePath + File.separator + s;

                    File file = new File(dst);
                    if (!isInsideFolder(absolutePath, file)) {
                        continue;
                    }
                    FileUtils.createDirectory(file.getParent());
                    if (!FileUtils.isOnExternalStorage(file)) {
                        fos = new FileOutputStream(String.format("%s%s%s", absolutePath, File.separator, s));
                    } else {
                        android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFile(new File(String.format("%s%s%s", absolutePath, File.separator, s)), false);
                        fos = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri(), "wt");
                    }


                    int count;
                    long currentLength = 0;
                    // Reports zero bytes for the file before any data is read.
                    listener.onProgress(ze.getFullUnpackSize(), currentLength, s);

                    BufferedInputStream je = new BufferedInputStream(rarFile.getInputStream(ze));
                    long maxLength = ze.getFullUnpackSize();
                    while ((count = je.read(buffer)) != -1) {
                        // Called before each write, so the value trails the written total by the
                        // current chunk and the last call stops short of the full size.
                        listener.onProgress(maxLength, currentLength, s);
                        if (fos != null) {
                            fos.write(buffer, 0, count);
                        }
                        currentLength += count;
                    }
                    FileUtils.notifyMediaScanner(new File(absolutePath, s));
                    je.close();
                    if (fos != null) fos.close();

                    // The counter is published before it is incremented, so the first written file
                    // reports 0.
                    publishProgress(cou);
                    // The maximum counts every header, including directories and skipped entries,
                    // while the counter counts only files written.
                    notificationBuilder.setProgress(rarFile.getFileHeaders().size(),cou, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    cou++;
                }

            } catch (Exception e) {
                timber.log.Timber.d(e);
                error = e;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        timber.log.Timber.d(e);
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        timber.log.Timber.e(e);
                    }
                }
                if (rarFile != null) {
                    try {
                        rarFile.close();
                    } catch (IOException e) {
                        timber.log.Timber.e(e);
                    }
                }
            }
        }
    }
}
