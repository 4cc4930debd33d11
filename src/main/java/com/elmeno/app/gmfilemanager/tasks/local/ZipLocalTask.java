/*
 * Zips a list of files and folders into one archive from a foreground service, reporting progress
 * through local broadcasts and an ongoing notification. onStartCommand reads the source paths and
 * the target path from the intent, shows the notification and starts a ZipTask on a single-thread
 * executor. The task opens the target stream, passes each path to zipFile, and broadcasts on the
 * zip_progress action: type 0 for counts of finished top-level paths, type 1 for per-file byte
 * totals and type 2 for completion. A cancel_copy broadcast stops the service and cancels the
 * task.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.provider.DocumentFile;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.library.common.util.BuildUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

public class ZipLocalTask extends Service implements FileUtils.ProgressListener2 {

    private AsyncTask zipTask;
    private LocalBroadcastManager localBroadcastManager;


    private BroadcastReceiver cancelReceiver;

    /**
     * Used by startForeground and by each progress notify, so updates replace the foreground
     * notification instead of adding new ones.
     */
    public final int notificationId = 2016;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created for each run in doInBackground and written by zipFile, which holds no stream of its
     * own.
     */
    private ZipOutputStream zipOutputStream;
    // One zip at a time: the tasks share zipOutputStream.
    private static final Executor ZIP_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Channel registered by createNotification on Android O and later; the builder is given this
     * id on every version.
     */
    String channelId = "zipBg";

    @Override
    public void onCreate() {
        super.onCreate();


        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Registered in onStartCommand and unregistered in onDestroy; on cancel it drops the
        // notification, stops the service and interrupts the running task.
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ZipLocalTask.this.stopForeground(true);

                ZipLocalTask.this.stopSelf();
                // cancel(true) interrupts the worker thread, so the next Thread.sleep in
                // doInBackground throws and the catch there removes the partial zip.
                if (zipTask != null)
                    zipTask.cancel(true);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver,
                new IntentFilter("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));

        // A START_STICKY restart may deliver a null intent; then nothing is zipped.
        if (intent != null) {

            // Both extras are required: a missing zipTo makes new File throw, and a missing
            // path_list makes paths.size() throw.
            List<String> paths = intent.getStringArrayListExtra("path_list");
            String zipPath = intent.getStringExtra("zipTo");
            File f = new File(zipPath);


            Intent notificationIntent = new Intent(this, ExplorerActivity.class);
            // The notification tap opens the zip's folder: /sdcard/out/a.zip becomes /sdcard/out/.
            notificationIntent.putExtra("path", f.getPath().replace(f.getName(), ""));
            notificationIntent.putExtra("type", 1);


            // Request code 0 with FLAG_UPDATE_CURRENT means a later start reuses the same
            // PendingIntent with the newer extras.
            PendingIntent notiPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            notificationBuilder = createNotification();
            notificationBuilder.setContentIntent(notiPendingIntent);
            // The maximum is the number of top-level paths, matching the count ZipTask publishes,
            // not the number of files inside folders.
            notificationBuilder.setProgress(paths.size(), 0, false);

            startForeground(notificationId, notificationBuilder.build());

            // The executor has one thread, so a second start waits until the current zip ends.
            zipTask = new ZipTask(paths, zipPath, this).executeOnExecutor(ZIP_EXECUTOR);

        }
        return Service.START_STICKY;

    }

    /**
     * Builds a low-importance ongoing notification; on Lollipop and later it uses the status icon
     * tinted with the theme's primary color, otherwise the launcher icon.
     */
    private NotificationCompat.Builder createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "CopyService";
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.createNotificationChannel(chan);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setContentTitle(GmFileManagerApplication.getAppContext().getString(R.string.zip_file)).
                setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).
                setOngoing(true);

        if (BuildUtils.isAtLeastLollipop()) {
             notificationBuilder.setSmallIcon(R.drawable.status_dark_ico).setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        } else {
             notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }


        return notificationBuilder;
    }

    /**
     * Called from zipFile on the worker thread once per finished file; since it runs after the
     * whole file is copied, both sizes normally match.
     */
    @Override
    public void onProgress(long totalSize, long copiedSize, String filePath) {

        Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
        intent.putExtra("current_path", filePath);
        intent.putExtra("max_progress", totalSize);
        intent.putExtra("current_progress", copiedSize);
        intent.putExtra("type", 1);
        localBroadcastManager.sendBroadcast(intent);

    }


    /**
     * Runs the zip on ZIP_EXECUTOR; its progress values are the number of top-level paths handled
     * so far.
     */
    private class ZipTask extends AsyncTask<Void, Integer, Void> {

        private List<String> paths;
        private String zipPath;
        private String currentPath;

        private FileUtils.ProgressListener2 listener;
        private NotificationManager notificationManager;


        ZipTask(List<String> paths, String zipPath, FileUtils.ProgressListener2 listener) {
            super();
            this.paths = paths;
            this.zipPath = zipPath;
            this.listener = listener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fetched on the main thread before doInBackground, which uses it for the notification
            // updates.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Announces the start with progress 0 and the zip path.
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("current_path", zipPath);
            intent.putExtra("progress", 0);
            intent.putExtra("type", 0);
            localBroadcastManager.sendBroadcast(intent);

            currentPath = "";


        }

        @Override
        protected Void doInBackground(Void... params) {

            FileOutputStream outputStream = null;
            try {
                // Internal files get a plain stream; on external storage the target is reached
                // through its DocumentFile, opened in wt mode so an existing file is truncated.
                if (!FileUtils.isOnExternalStorage(new File(zipPath))) {

                    outputStream = new FileOutputStream(zipPath);

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        DocumentFile its = FileUtils.getDocumentFile(new File(zipPath), false);
                        ContentResolver contentResolver = GmFileManagerApplication.getAppContext().getContentResolver();
                        outputStream = (FileOutputStream) contentResolver.openOutputStream(its.getUri(), "wt");
                    }

                }

                zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));


                int count = 0;

                // Publishes 0 before the first path; with three paths the published sequence is 0,
                // 1, 2, 3.
                publishProgress(count);

                currentPath = zipPath;
                for (int i = 0; i < paths.size(); i++) {

                    // count is raised before zipping and published after, so it counts paths
                    // already finished.
                    count++;


                    // After cancellation the remaining paths are skipped, but the loop still runs
                    // to its end.
                    if (!isCancelled()) {
                        File f = new File(paths.get(i));
                        zipFile(f, "", listener, "");
                    }
                    Thread.sleep(100);


                    // The broadcast and the notification both show the same count.
                    publishProgress(count);
                    notificationBuilder.setProgress(paths.size(), count, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                FileUtils.notifyMediaScanner(new File(zipPath));

                // flush() writes buffered bytes; close() finishes the zip.
                zipOutputStream.flush();
                zipOutputStream.close();
            } catch (Exception e) {
                // Any failure removes the partial zip; completion is still broadcast by
                // onPostExecute.
                Timber.d(e);
                // The target is removed the same way it was opened: directly, or through its
                // DocumentFile.
                if (!FileUtils.isOnExternalStorage(new File(zipPath))) {
                    new File(zipPath).delete();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile partial = FileUtils.getDocumentFile(new File(zipPath), false);
                    if (partial != null) {
                        partial.delete();
                    }
                }
            } finally {
                // Also reached on failure, where the zip stream was never closed, so the
                // underlying file stream is still released.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Timber.d(e);
                    }
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread; showProgress sends the broadcast.
            showProgress(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask calls onCancelled instead of this after cancel, so no type 2 broadcast
            // follows a cancelled zip.
            showCompletion(aVoid);
        }

        protected void showProgress(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("current_path", zipPath);
            intent.putExtra("progress", values[0]);
            intent.putExtra("type", 0);
            localBroadcastManager.sendBroadcast(intent);


        }

        /**
         * Sends the type 2 broadcast and removes the foreground notification.
         */
        protected void showCompletion(Void aVoid) {
            super.onPostExecute(aVoid);

            Intent intent = new Intent("com.elmeno.app.gmfilemanager.tasks.local.zip_progress");
            intent.putExtra("type", 2);
            localBroadcastManager.sendBroadcast(intent);

            ZipLocalTask.this.stopForeground(true);

        }


    }

    /**
     * Writes one file as an entry, or recurses into a directory, with sub as the entry-name
     * prefix. A top-level file a.txt becomes a.txt; a top-level folder docs holding a.txt and
     * img/b.png gives /docs/a.txt and /docs/img/b.png. Directories get no entry of their own, so
     * empty ones are left out.
     */
    private void zipFile(File file, String parentPath, FileUtils.ProgressListener2 listener, String sub) throws Exception {

        // Read chunk size in bytes.
        int BUFFER = 20480;

        if (!file.isDirectory()) {

            byte data[] = new byte[BUFFER];
            InputStream inputStream;
            // Uses the same storage split as the output: a direct stream, or the content resolver
            // for external storage.
            if (!FileUtils.isOnExternalStorage(file)) {
                inputStream = new FileInputStream(file);
            } else {
                DocumentFile its = FileUtils.getDocumentFile(file, false);
                ContentResolver contentResolver = GmFileManagerApplication.getAppContext().getContentResolver();
                inputStream = contentResolver.openInputStream(its.getUri());
            }

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            ZipEntry entry = new ZipEntry(sub + file.getName());


            zipOutputStream.putNextEntry(entry);

            int count;
            long processNum = 0;
            // Size taken from the file system and reported as the total in onProgress.
            final long total = file.length();

            while ((count = bufferedInputStream.read(data)) > 0) {
                processNum += count;
                zipOutputStream.write(data, 0, count);

            }


            listener.onProgress(total, processNum, file.getName());
            bufferedInputStream.close();
        } else {

            // list() is null when the directory can't be read; such a directory is skipped.
            if (file.list() == null) {
                return;
            }

            String[] subNote = file.list();
            for (String s : subNote) {
                File f = new File(file.getPath(), s);
                // Entry prefix: the inherited one, or "/<dir>/" for a directory at the top level
                StringBuilder builder = new StringBuilder();
                // With sub /docs/ and a child directory img the prefix becomes /docs/img/, while a
                // plain file child keeps /docs/.
                if (!sub.isEmpty()) {
                    builder.append(sub);
                    if (f.isDirectory()) {
                        builder.append(f.getName()).append("/");
                    }
                } else {
                    builder.append("/").append(file.getName()).append("/");
                    if (f.isDirectory()) {
                        builder.append(f.getName()).append("/");
                    }
                }
                zipFile(f, f.getPath(), listener, builder.toString());
            }
        }
    }
}
