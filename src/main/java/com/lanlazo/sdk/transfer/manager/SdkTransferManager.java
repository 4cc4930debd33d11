/*
 * Runs SDK file transfers and tracks their results. startSend and startReceive build a task, and
 * startTransfer attaches the shared options provider, the result observer and, if configured, an
 * idle monitor. It then either queues the task until the TransferService binding connects or hands
 * it straight to the bound service on the serial executor. transferCallback keeps `transfers`
 * newest-first, notifies listeners, records history and starts media scans for received image,
 * audio and video files. NotificationIntentService opens an activity for the newest transfer when
 * the notification is tapped. onAttached must run before any start method, because it sets the
 * database manager and the worker executor they use.
 */
package com.lanlazo.sdk.transfer.manager;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.lanlazo.paprika.transfer.SendFilesTask;
import com.lanlazo.paprika.transfer.ReceiveTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkLauncher;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.activity.ActivityActivity;
import com.lanlazo.sdk.transfer.activity.DummyActivity;
import com.lanlazo.sdk.transfer.activity.ReceiveActivity;
import com.lanlazo.sdk.transfer.activity.SendActivity;
import com.lanlazo.sdk.transfer.manager.component.ContextManager;
import com.lanlazo.sdk.transfer.notification.NotificationIcon;
import com.lanlazo.sdk.transfer.service.TransferService;
import com.lanlazo.sdk.transfer.task.DeviceInfoTask;
import com.lanlazo.sdk.transfer.task.EventTask;
import com.lanlazo.sdk.transfer.task.FileTask;
import com.lanlazo.sdk.transfer.task.KeyTask;
import com.lanlazo.sdk.transfer.task.LinkTask;
import com.lanlazo.sdk.transfer.task.SendTask;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;
import com.lanlazo.sdk.transfer.type.TransferState;
import com.lanlazo.sdk.transfer.util.FileUtils;
import com.lanlazo.sdk.transfer.util.FilePathResolver;
import com.lanlazo.sdk.transfer.util.media.MediaScanner;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class SdkTransferManager extends ContextManager {
    /**
     * Ordered newest-first, because transferCallback inserts at index 0; NotificationIntentService
     * reads index 0. Entries leave only through removeTransfer or when a finished transfer is
     * recorded to history.
     */
    public List<MultiFileTransfer> transfers = new LinkedList<>();
    /**
     * Created lazily by startTransfer while no service is bound; onServiceConnected drains it in
     * insertion order and then sets it back to null.
     */
    private List<MultiFileTransfer> pendingTransfers;
    /**
     * Fallback returned by getAppName when the launcher options give no comment.
     */
    private static String defaultAppName = "Send Anywhere SDK";
    /**
     * A copy-on-write list, so a listener may add or remove listeners from inside a callback
     * without breaking the loops in transferCallback.
     */
    private List<TransferListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set from the context's settings in onAttached; onFinished uses it to record finished
     * transfers.
     */
    private DatabaseManager transferManager;
    /**
     * Null until ManagerServiceConnection connects and again after a disconnect; startTransfer
     * uses it to choose between queueing and executing.
     */
    private TransferService.TransferBinder service;
    /**
     * Non-null from the moment a bind is requested, so a second startTransfer during a pending
     * bind only queues and does not bind twice.
     */
    private ServiceConnection serviceConnection;
    /**
     * Yields "TransferManagerContext.ACTION_START_ACTIVITY"; it is used both for the
     * notification's PendingIntent and for the activity intents that NotificationIntentService
     * builds.
     */
    public static final String ACTION_START_ACTIVITY = String.format("%s.ACTION_START_ACTIVITY", TransferManagerContext.class.getSimpleName());

    /**
     * Stored in each task's params under PrefKey.SdkUiMode; only UI_MODE_ACTIVITY makes a
     * notification tap open a send, receive or progress activity, and every other case opens
     * DummyActivity.
     */
    public enum UiMode {
        UI_MODE_ACTIVITY,
        UI_MODE_DIALOG
    }

    /**
     * Its name() is the key under which startTransfer stores the UiMode in a task's params.
     */
    public enum PrefKey {
        SdkUiMode
    }

    /**
     * One shared instance serves as the options for every task started here, so all tasks see the
     * same settings.
     */
    iterator transferInfoProvider = new iterator();
    /**
     * Answers both receive and send option queries. Values that depend on the launcher options are
     * read from TransferManagerContext on every call, so later changes to those options reach
     * later queries.
     */
    final class iterator implements ReceiveTask.ReceiveOptions, SendFilesTask.SendOptions {
        @Override
        public final String getClientName() {
            // Returns null when no TransferManagerContext instance exists.
            return TransferManagerContext.getInstance() != null ? TransferManagerContext.getInstance().alphabet.getName() : null;
        }

        @Override
        public final String getSecret() {
            return null;
        }

        @Override
        public final String getAppName() {
            String appName = null;
            if (TransferManagerContext.getInstance() != null && TransferManagerContext.getInstance().alphabet != null) {
                appName = TransferManagerContext.getInstance().alphabet.getComment();
            }
            return appName == null ? SdkTransferManager.defaultAppName : appName;
        }

        @Override
        public final String getDeviceName() {
            return null;
        }

        @Override
        public final boolean isAutoRename() {
            // Only the RENAME conflict policy turns auto-rename on; any other policy, or a missing
            // context, gives false.
            return TransferManagerContext.getInstance() != null && TransferManagerContext.getInstance().alphabet.getConflictPolicy() == SdkLauncher.ConflictPolicy.RENAME;
        }

        @Override
        public final boolean isSkipExisting() {
            return true;
        }

        @Override
        public final boolean isUseServerTime() {
            return true;
        }

        @Override
        public final Uri getTargetUri() {
            // Uses the launcher's target file when one is set; otherwise it falls back to the
            // public Downloads directory as a file URI.
            Uri target = null;
            if (TransferManagerContext.getInstance() != null && TransferManagerContext.getInstance().alphabet != null) {
                File targetFile = TransferManagerContext.getInstance().alphabet.getFile();
                if (targetFile != null) {
                    target = Uri.fromFile(targetFile);
                }
            }
            if (target == null) {
                target = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            return target;
        }

        @Override
        public final boolean isShowNotification() {
            return true;
        }

        @Override
        public final boolean isUseWakeLock() {
            return false;
        }

        @Override
        public final int getSmallIconResId() {
            return 0;
        }

        @Override
        public final int getColorResId() {
            return 0;
        }

        @Override
        public final String getChannelId() {
            return null;
        }

        @Override
        public final String getTitle() {
            return null;
        }

        @Override
        public final String getSubtitle() {
            return null;
        }

        @Override
        public final boolean isLogEnabled() {
            return false;
        }

        @Override
        public final String getUrl() {
            // The API host setting; null keeps the task's own host.
            return System.getProperty("transfer.api.url");
        }

        @Override
        public final boolean isResumable() {
            return false;
        }

        @Override
        public final boolean isWifiOnly() {
            return false;
        }

        @Override
        public final String getProfileName() {
            return null;
        }

        @Override
        public final String getPushId() {
            return null;
        }

        @Override
        public final String getOneSignalId() {
            return null;
        }

        @Override
        public final int getTimeout() {
            return 86400;
        }

        @Override
        public final int getSecure() {
            return 0;
        }

        @Override
        public final String getRegion() {
            return null;
        }

        @Override
        public final String getLauncherPackageName() {
            return null;
        }

        @Override
        public final String getLauncherLinkUrl() {
            return null;
        }

        @Override
        public final boolean isWatch() {
            return false;
        }
    }

    /**
     * Describes one file to send, either a local File or a content URI with metadata from its
     * provider; isValid reports whether enough was resolved to send it.
     */
    public static final class FileSource implements SendFilesTask.FileInfo {
        private Uri uri;
        private String name;
        private File file;
        private Long size;
        private Long modifiedTime;

        /**
         * Tries three ways in order: a resolved file path that exists, then for content URIs a
         * DocumentFile whose URI path exists on disk, then a ContentResolver query. If all three
         * fail, uri stays null and isValid returns false.
         */
        public FileSource(final Context context, final Uri uri) {
            final String resolvedPath = FilePathResolver.resolvePath(context, uri);
            File file = null;
            if (resolvedPath != null) {
                file = new File(resolvedPath);
            }
            Uri resolvedUri = null;
            if (file != null && file.exists()) {
                resolvedUri = Uri.fromFile(file);
            } else
            if (FilePathResolver.isContentUri(uri)) {
                final android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFile(context, uri);
                if (documentFile != null) {
                    final Uri resolved = documentFile.getUri();
                    if (resolved != null) {
                        if (new File(resolved.getPath()).exists()) {
                            resolvedUri = resolved;
                        }
                    }
                }
            }
            if (resolvedUri != null) {
                file = new File(resolvedUri.getPath());
                if (file.exists()) {
                    this.file = file;
                    this.uri = resolvedUri;
                }
            } else {
                // Last resort for providers with no file path. The display name and size come from
                // the provider, and the time is stamped as the current time in seconds because no
                // modified time is read here.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int indexName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        // Both columns are needed: with a name but no SIZE column, name is set but
                        // uri stays null, so the source is invalid.
                        if (indexName >= 0) {
                            name = cursor.getString(indexName);
                            int indexSize = cursor.getColumnIndex(OpenableColumns.SIZE);
                            if (indexSize >= 0) {
                                size = cursor.getLong(indexSize);
                                this.uri = uri;
                                modifiedTime = System.currentTimeMillis() / 1000;
                            }
                        }
                    }
                    cursor.close();
                }
            }
        }

        /**
         * Name, size and time all fall through to the File, because the metadata fields stay null
         * on this path.
         */
        public FileSource(File file) {
            this.file = file;
            uri = Uri.parse(file.toURI().toString());
        }

        @Override
        public final Uri getUri() {
            return uri;
        }

        @Override
        public final String getName() {
            // name is set only on the cursor path of the Uri constructor; file-backed sources use
            // the file name.
            if (name != null) {
                return name;
            }
            return file.getName();
        }

        @Override
        public final long getSize() {
            if (size != null) {
                return size;
            }
            return file.length();
        }

        /**
         * Returns seconds; for example, a lastModified of 1500 ms gives 1.
         */
        @Override
        public final long getTime() {
            if (modifiedTime != null) {
                return modifiedTime;
            }
            return file.lastModified() / 1000;
        }

        public final boolean isValid() {
            // Valid means a URI plus either a backing file or all three provider-supplied fields.
            return (uri != null) && ((file != null) || (name != null && size != null && modifiedTime != null));
        }
    }

    /**
     * On connect it configures the service notification and then starts every transfer queued
     * while the bind was pending.
     */
    private class ManagerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkTransferManager.this.service = (TransferService.TransferBinder) service;
            TransferService.setContentText(SdkTransferManager.this.service.service, context.getString(R.string.notification_title_service));

            SdkLauncher.DialogOptions dialogOptions = TransferManagerContext.getInstance().alphabet;
            TransferService.TransferBinder target;
            int priority;
            // The dialog option's priority, if set, goes to setProgress; otherwise the default
            // notification icon resource id is passed.
            if(dialogOptions.getPriority() != null) {
                target = SdkTransferManager.this.service;
                priority = dialogOptions.getPriority();
            }
            else {
                target = SdkTransferManager.this.service;
                priority = NotificationIcon.getIconResId();
            }
            target.setProgress(priority);
            // Falls back to the bundled default drawable when the options give no large icon.
            if(dialogOptions.getIcon() != null) {

                SdkTransferManager.this.service.setLargeIcon(dialogOptions.getIcon());
            }
            else {
                Resources res = context.getResources();
                SdkTransferManager.this.service.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_notification_default));
            }
            // Tapping the notification starts NotificationIntentService with
            // ACTION_START_ACTIVITY. Request code 0 with FLAG_UPDATE_CURRENT updates the same
            // PendingIntent on each reconnect instead of adding another.
            Intent intent = new Intent(context, NotificationIntentService.class);
            intent.setAction(ACTION_START_ACTIVITY);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            TransferService.setContentIntent(SdkTransferManager.this.service.service, pendingIntent);

            // Queued transfers go to the serial executor in the order they were queued. The list
            // is then cleared so that a later unbound period starts a new queue.
            if (pendingTransfers != null) {
                for (MultiFileTransfer transfer : pendingTransfers) {
                    SdkTransferManager.this.service.executeCommand2(transfer, SdkSession.keyGenerator.getExecutor(SdkSession.ExecutionMode.SERIAL));
                }
                pendingTransfers = null;
            }
        }

        /**
         * Clearing both fields makes the next startTransfer bind again instead of waiting on a
         * dead connection.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            SdkTransferManager.this.service = null;
            SdkTransferManager.this.serviceConnection = null;
        }
    }

    // Cancels a transfer once it has shown no activity for longer than the configured timeout
    private class IdleTimeoutMonitor extends TaskLoop.Observer {
        MultiFileTransfer transfer;

        /**
         * Wall-clock milliseconds of the last start, progress or finish event; idleCheck compares
         * it with now.
         */
        long lastActivityTime;
        /**
         * In milliseconds, because it is compared with a millisecond difference; it is read once
         * from the launcher options in onStarted.
         */
        long idleTimeout;
        long checkPeriod;
        boolean scheduled = false;

        /**
         * Each run cancels the transfer if it has been idle longer than idleTimeout and is not
         * finished; otherwise it reposts itself after checkPeriod. For example, with idleTimeout
         * 3000 and checkPeriod 1500, a check 3100 ms after the last event cancels the transfer,
         * and the loop stops there.
         */
        Runnable idleCheck = new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                if(idleTimeout > 0 && lastActivityTime > 0 && System.currentTimeMillis() - lastActivityTime > idleTimeout
                        && transfer != null && !transfer.isFinished()) {
                    transfer.cancel();
                    done = true;
                }
                if(!done && checkPeriod > 0) {
                    handler.postDelayed(this, checkPeriod);
                }
            }
        };

        /**
         * Each per-transfer event pushes lastActivityTime forward, so a transfer that keeps making
         * progress is never cancelled, however long it runs.
         */
        private MultiFileTransfer.TransferObserver activityObserver = new MultiFileTransfer.TransferObserver() {
            @Override
            public void onStarted(MultiFileTransfer task) {
                super.onStarted(task);
                lastActivityTime = System.currentTimeMillis();
            }

            @Override
            public void onFileProgress(MultiFileTransfer task, int doneSize, int fileIndex, int fileCount, TransferTask.TransferFile file) {
                super.onFileProgress(task, doneSize, fileIndex, fileCount, file);
                lastActivityTime = System.currentTimeMillis();
            }

            @Override
            public void onFileStarted(MultiFileTransfer task, int fileIndex, int fileCount, TransferTask.TransferFile file) {
                super.onFileStarted(task, fileIndex, fileCount, file);
                lastActivityTime = System.currentTimeMillis();
            }

            @Override
            public void onFinished(MultiFileTransfer task) {
                super.onFinished(task);
                lastActivityTime = System.currentTimeMillis();
                // The periodic check is armed when the loop starts; this arms it only if that
                // has not happened.
                if(!scheduled) {
                    scheduled = true;
                    if (idleTimeout > 0) {
                        handler.postDelayed(idleCheck, checkPeriod);
                    }
                }
            }

            @Override
            public void onFileFinished(MultiFileTransfer task, int fileIndex, int fileCount, TransferTask.TransferFile file) {
                super.onFileFinished(task, fileIndex, fileCount, file);
                lastActivityTime = System.currentTimeMillis();
            }
        };

        /**
         * Registers activityObserver on the transfer and arms the first check. The start time
         * counts as activity, so the idle clock begins now.
         */
        @Override
        public void onStarted(TaskLoop task) {
            super.onStarted(task);
            transfer = (MultiFileTransfer) task;
            transfer.addObserver(activityObserver);

            idleTimeout = TransferManagerContext.getInstance().alphabet.getSize();
            // Half the timeout, clamped to 1000–5000 ms. For example, 1000 becomes 500 and then
            // 1000, 4000 becomes 2000, and 20000 becomes 10000 and then 5000.
            checkPeriod = Math.min(Math.max(idleTimeout / 2, 1000L), 5000);
            lastActivityTime = System.currentTimeMillis();
            scheduled = true;
            handler.postDelayed(idleCheck, checkPeriod);
        }

        @Override
        public void onFinished(TaskLoop task) {
            super.onFinished(task);
            // Stops the periodic check once the task loop has finished.
            handler.removeCallbacks(idleCheck);
        }
    }

    /**
     * Added to every task by startTransfer; it maintains the transfers list, history and media
     * scans, and forwards events to listeners.
     */
    private TaskLoop.Observer transferCallback = new TaskLoop.Observer() {
        @Override
        public void onStarted(TaskLoop task) {
            super.onStarted(task);
            MultiFileTransfer transfer = (MultiFileTransfer) task;

            // Inserting at the head keeps the most recent transfer at index 0 for the notification
            // tap handler.
            transfers.add(0, transfer);
            for (TransferListener listener : listeners) {
                listener.onTransferAdded(transfer);
            }
        }

        @Override
        public void onFinished(TaskLoop task) {
            super.onFinished(task);
            final MultiFileTransfer transfer = (MultiFileTransfer) task;

            // History and media handling run only for finished tasks whose detailedState equals
            // 257; listeners are notified below in every case.
            if (task.isFinished()) {
                if (task.detailedState == 257) {
                    // With no keyGenerator, no history or device data is written.
                    if (SdkSession.keyGenerator != null) {
                        // Without RECORD_TRANSFER_HISTORY and for non-upload transfers, only peer
                        // data is updated (if enabled). Otherwise the transfer is recorded in the
                        // history and dropped from the list.
                        if (!historyOptions.contains(HistoryOption.RECORD_TRANSFER_HISTORY) && transfer.state2 != TransferState.UPLOAD_TO_SERVER) {
                            if(historyOptions.contains(HistoryOption.RECORD_DEVICE_HISTORY)) {
                                // Runs on the DATABASE executor and checks the context again,
                                // because it may be gone by the time the runnable executes.
                                SdkSession.keyGenerator.getExecutor(SdkSession.ExecutionMode.DATABASE).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TransferManagerContext.getInstance() == null) {
                                            return;
                                        }
                                        TransferManagerContext.getInstance().transferStore.updateLastTransfer(transfer.getRemoteName(), transfer.key, transfer.getDetailedStateString(), transfer.deactivatedTime);
                                        TransferManagerContext.getInstance().settings.dbHelper.recentDevices().updateTransferState(transfer.getRemoteName(), transfer.key, transfer.getDetailedStateString(), transfer.deactivatedTime);
                                    }
                                });
                            }
                        } else {
                            // The transfer leaves the in-memory list once it has been written to
                            // the history database; upload-to-server transfers always take this
                            // path.
                            transfers.remove(transfer);
                            transferManager.recordTransfer(transfer);
                        }
                    }

                    // Below API 19, a MEDIA_MOUNTED broadcast for all external storage asks for a
                    // rescan, and a SecurityException from it is only printed. Newer versions scan
                    // the received files directly.
                    if (transfer.state2.isReceiving()) {
                        if (Build.VERSION.SDK_INT < 19) {
                            try {
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The scan iterates a copy of the file array taken now, not the
                            // transfer's live array.
                            final TransferTask.TransferFile[] files = transfer.files.clone();
                            final Runnable mediaScanTask = new Runnable() {
                                @Override
                                public void run() {
                                    List<String> filePaths = new LinkedList<>();
                                    for (TransferTask.TransferFile file : files)
                                    {
                                        File localFile = FileUtils.toFile(file.getUri());
                                        String mimeType = null;

                                        if (localFile != null && localFile.exists()) {
                                            String ext = FileUtils.getExtension(localFile.getPath());
                                            if (ext != null) {
                                                mimeType = FileUtils.getMimeType(ext);
                                            }
                                        }

                                        // Only files that exist locally and whose extension maps
                                        // to an image, audio or video MIME type are passed to the
                                        // scanner; all others are skipped.
                                        if (mimeType != null &&
                                                (mimeType.startsWith("image") ||
                                                        mimeType.startsWith("audio") ||
                                                        mimeType.startsWith("video"))) {
                                            filePaths.add(FileUtils.getRealPath(file.getUri()));
                                        }
                                    }
                                    // The scanner is not called when no file qualified.
                                    if (!filePaths.isEmpty()) {
                                        MediaScanner.getInstance().scanFiles(context, filePaths.toArray(new String[0]));
                                    }
                                }
                            };

                            // The scan runs on the worker executor instead of the observer's
                            // thread.
                            executor.execute(mediaScanTask);
                        }
                    }
                }
            }

            // Listeners hear about every finished transfer, whatever its state, after history and
            // scan handling.
            for (TransferListener listener : listeners) {
                listener.onTransferFinished(transfer);
            }
        }
    };

    /**
     * Reposts itself every 600000 ms (10 minutes) before starting the FileTask, so the cycle
     * continues even when the start throws. Busy and reused-task exceptions are ignored.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 10 * 60 * 1000);
            final FileTask fileTask = new FileTask();
            refreshing = true;
            fileTask.options = transferInfoProvider;
            try {
                fileTask.start(context, executor);
            } catch (TaskLoop.TaskBusyException e) {

            } catch (TaskLoop.CommandReusedException e) {

            }
        }
    };

    /**
     * The worker executor set in onAttached; it is used by the helper tasks and by media scans.
     */
    public ExecutorService executor;
    public boolean refreshing;
    /**
     * Bound to the main looper, so idle checks and the refresh cycle run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Empty by default. Then non-upload transfers are neither recorded nor used to update devices,
     * while upload-to-server transfers are still recorded.
     */
    EnumSet<HistoryOption> historyOptions = EnumSet.noneOf(HistoryOption.class);

    /**
     * Handles notification taps. The IntentService thread only posts to the main looper, where the
     * activity is chosen and started.
     */
    public static class NotificationIntentService extends IntentService {

        public NotificationIntentService() {
            super(NotificationIntentService.class.getSimpleName());
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (intent.getAction().equals(ACTION_START_ACTIVITY)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (TransferManagerContext.getInstance() == null) {
                            return;
                        }
                        SdkTransferManager transferManager = TransferManagerContext.getInstance().transferManager;
                        // Index 0 is the most recently started transfer. An empty list opens
                        // nothing.
                        if (transferManager.transfers.isEmpty()) {
                            return;
                        }
                        MultiFileTransfer transfer = transferManager.transfers.get(0);

                        Intent newIntent = null;
                        // A missing UiMode, or any mode other than UI_MODE_ACTIVITY, opens
                        // DummyActivity. In activity mode, a transfer that has not set started2
                        // opens SendActivity or ReceiveActivity by direction, and one that has
                        // opens ActivityActivity.
                        if(!transfer.hasParam(PrefKey.SdkUiMode.name()) || !transfer.getParam(PrefKey.SdkUiMode.name()).equals(UiMode.UI_MODE_ACTIVITY)) {
                            newIntent = new Intent(transferManager.context, DummyActivity.class);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            if(!transfer.started2) {
                                if (transfer.state2.isSending()) {
                                    newIntent = new Intent(transferManager.context, SendActivity.class);
                                } else {
                                    newIntent = new Intent(transferManager.context, ReceiveActivity.class);
                                }
                                newIntent.setAction(ACTION_START_ACTIVITY);
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                newIntent = new Intent(transferManager.context, ActivityActivity.class);
                                newIntent.setAction(ACTION_START_ACTIVITY);
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }
                        // Started from a service context, which is why each intent above carries
                        // FLAG_ACTIVITY_NEW_TASK.
                        startActivity(newIntent);
                    }
                });
            }
        }
    }

    /**
     * For each message on a transfer, starts a DeviceInfoTask with the message, this push key and
     * a string resource. A busy or reused task is silently skipped.
     */
    public class PushMessageCallback extends MultiFileTransfer.MessageObserver {
        private String pushKey;
        public PushMessageCallback(String pushKey) {
            this.pushKey = pushKey;
        }
        @Override
        public void onMessage(MultiFileTransfer transfer, String message) {
            DeviceInfoTask deviceInfoTask = new DeviceInfoTask();
            deviceInfoTask.setDeviceInfo(message, pushKey, context.getResources().getString(R.string.message_push_key));
            try {
                deviceInfoTask.start(context, executor);
            } catch (TaskLoop.TaskBusyException e) {
            } catch (TaskLoop.CommandReusedException e) {
            }
        }
    }

    /**
     * onTransferAdded fires from transferCallback.onStarted and onTransferFinished from its
     * onFinished.
     */
    public static interface TransferListener {
        public void onTransferAdded(MultiFileTransfer transfer);
        public void onTransferFinished(MultiFileTransfer transfer);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        if(TransferManagerContext.getInstance() == null) {
            throw new IllegalStateException();
        }
        transferManager = TransferManagerContext.getInstance().settings;

        executor = SdkSession.keyGenerator.getExecutor(SdkSession.ExecutionMode.WORKER);
    }


    /**
     * Uses the launcher's key pattern when one is configured and the plain key otherwise, then
     * starts the task in receive state through startTransfer.
     */
    public final void startReceive(final String key, final TaskLoop.Observer callback, UiMode state) {
        LinkTask task = new LinkTask();

        if (callback != null) {
            task.addObserver(callback);
        }

        Pattern pattern = TransferManagerContext.getInstance().alphabet.getPattern();
        if (pattern == null) {
            task.setKey(key);
        } else {
            task.setKeyWithPattern(key, pattern);
        }

        task.setState2(TransferState.RECEIVE);
        startTransfer(task, state);
    }

    /**
     * Observers are attached before the task is queued or executed, so they see its start. The
     * idle monitor is added only when the configured timeout is positive.
     */
    public final void startTransfer(MultiFileTransfer task, UiMode uiMode) {
        task.params.put(PrefKey.SdkUiMode.name(), uiMode);
        task.options = transferInfoProvider;
        task.addObserver(transferCallback);
        if(TransferManagerContext.getInstance().alphabet.getSize() > 0) {
            task.addObserver(new IdleTimeoutMonitor());
        }
        // Three cases: with no service and no bind in progress, the task is queued and a bind
        // starts; with a bind already pending, it is only queued; with a bound service, it runs at
        // once on the serial executor.
        if(service == null) {
            if(pendingTransfers == null) {
                pendingTransfers = new CopyOnWriteArrayList<>();
            }
            pendingTransfers.add(task);
        }
        if(service == null && serviceConnection == null) {
            serviceConnection = new ManagerServiceConnection();
            Intent intent = new Intent(context, TransferService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        else if(service != null){
            service.executeCommand2(task, SdkSession.keyGenerator.getExecutor(SdkSession.ExecutionMode.SERIAL));
        }
    }

    public final void startSend(List<SendFilesTask.FileInfo> files, TaskLoop.Observer callback, UiMode state) {
        // Sends the files over the direct route in SEND_DIRECTLY state, through the same
        // startTransfer path as receives.
        SendTask task = new SendTask();
        task.addObserver(callback);
        task.setFiles(files, TransferTask.RouteMode.DIRECT);
        task.setState2(TransferState.SEND_DIRECTLY);

        startTransfer(task, state);
    }

    public final void sendText(String text) {
        // A null text is ignored. Otherwise a KeyTask runs on the worker executor without going
        // through the bound service, and start failures are only printed.
        if(text == null) {
            return;
        }

        KeyTask keyTask = new KeyTask();
        keyTask.setKey(text);
        keyTask.options = transferInfoProvider;
        try {
            keyTask.start(context, executor);
        } catch (TaskLoop.TaskBusyException e) {
            e.printStackTrace();
        } catch (TaskLoop.CommandReusedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an EventTask with the shared options on the worker executor; start failures are only
     * printed.
     */
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            EventTask eventTask = new EventTask();
            eventTask.options = transferInfoProvider;
            try {
                eventTask.start(context, executor);
            } catch (TaskLoop.TaskBusyException e) {
                e.printStackTrace();
            } catch (TaskLoop.CommandReusedException e) {
                e.printStackTrace();
            }
        }
    };

    public final void removeTransfer(MultiFileTransfer task)
    {
        for(MultiFileTransfer transfer : transfers) {
            if (!transfer.isRunning() || transfer != task) {
                continue;
            }
            transfer.cancel();
            transfer.awaitCompletion();
            transfers.remove(task);
            break;
        }
    }

    public final void addHistoryOption(HistoryOption e) {
        // An EnumSet ignores duplicates, so adding an option twice has no further effect.
        historyOptions.add(e);
    }

    public enum HistoryOption {
        RECORD_TRANSFER_HISTORY,
        RECORD_DEVICE_HISTORY
    }

    public final void addListener(TransferListener listener) {
        // Listeners are called in the order they were added.
        listeners.add(listener);
    }

    public final void removeListener(TransferListener listener) {
        listeners.remove(listener);
    }
}
