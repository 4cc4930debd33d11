package com.lanlazo.sdk.transfer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.history.FileHistoryTable;
import com.lanlazo.sdk.transfer.history.TransferRecordCursorMapper;
import com.lanlazo.sdk.transfer.manager.DatabaseManager;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.service.TransferService;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.type.TransferState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.TransferServer;

/**
 * The transfer SDK's screens from the app's start, against the stand-in transfer server: a send
 * from the explorer shows a key, the receive screen takes it and the files arrive, the transfers
 * screen lists the transfers from the history with their files, and a deleted one leaves with its
 * file rows; an empty key; the notification's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    private Application app;
    private TransferServer server;
    private TransferService service;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.storage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(downloads(), 4_000_000, 1_000_000, 1_000_000);
        // the server knows the app's key (GmFileManagerApplication hands it to SdkLauncher.initialize)
        server = TransferServer.start(app.getString(com.elmeno.app.gmfilemanager.R.string.transfer_api_key));
        // the system's part of bindService: the transfer manager gets the running service's binder
        service = Robolectric.buildService(TransferService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class), service.onBind(null));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sendFromTheExplorerShowsAKeyAndTheReceiveScreenGetsTheFiles() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        File photo = Device.put(new File(folder, "photo.jpg"), 200_000);
        File notes = Files.write(new File(folder, "notes.txt").toPath(), "meeting at ten".getBytes()).toFile();
        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.select("photo.jpg", "notes.txt");
        explorer.menu("Send to device");

        final SendActivity send = Robolectric.buildActivity(SendActivity.class, Device.nextStarted(SendActivity.class)).setup().get();
        final TextView keyView = (TextView) send.findViewById(R.id.keyView);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return keyView.getText().length() > 0;
            }
        });
        String key = keyView.getText().toString().replace(" ", "");
        assertTrue(key, key.matches("\\d{6}"));
        assertTrue(((TextView) send.findViewById(R.id.textKeyTime)).getText().toString().contains("10:00"));
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        assertNotNull(Device.nextStarted(ActivityActivity.class));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final ReceiveActivity receive = Drawer.start(dashboard, "Receive", ReceiveActivity.class).setup().get();
        ((EditText) receive.findViewById(R.id.editKey)).setText(key);
        receive.findViewById(R.id.buttonDownload).performClick();
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receive.isFinishing();
            }
        });
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(downloads(), "photo.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(downloads(), "notes.txt").toPath()));

        // Both transfers have left the manager's list for the history (recorded on the database executor).
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TransferManagerContext.getInstance().transferManager.transfers.isEmpty();
            }
        });
        // The notification tapped now opens nothing.
        Robolectric.buildService(SdkTransferManager.NotificationIntentService.class,
                new Intent(SdkTransferManager.ACTION_START_ACTIVITY)).create().startCommand(0, 2);
        Device.settle();
        ActivityActivity transfers = Robolectric.buildActivity(ActivityActivity.class, Device.nextStarted(ActivityActivity.class)).setup().get();
        Device.settle();
        List<String> rows = rows((ListView) transfers.findViewById(R.id.list));
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith(key) && rows.get(1).startsWith(key));
        // both come from the history, each with its two files
        assertTrue(rows.toString(), rows.get(0).endsWith("2 files") && rows.get(1).endsWith("2 files"));

        // deleting the received transfer from the history takes its file rows with it
        final DatabaseManager history = TransferManagerContext.getInstance().settings;
        String received = history.dbHelper.transferHistory().listByModes(EnumSet.of(TransferState.RECEIVE)).get(0).transferId;
        history.deleteTransfer(received);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.dbHelper.fileHistory().queryList(null, null, TransferRecordCursorMapper.INSTANCE).size() == 2;
            }
        });
        assertTrue(history.dbHelper.fileHistory().queryList(FileHistoryTable.Column.transfer_id.name() + "=?", new String[]{received}, TransferRecordCursorMapper.INSTANCE).isEmpty());
        assertEquals(1, history.dbHelper.transferHistory().listByModes(EnumSet.allOf(TransferState.class)).size());
    }

    @Test
    public void anEmptyKeyLeavesTheReceiveButtonDisabled() throws Exception {
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        ((EditText) receive.findViewById(R.id.editKey)).setText("   ");
        View button = receive.findViewById(R.id.buttonDownload);
        assertFalse(button.isEnabled());
        button.performClick();
        Device.settle();
        assertTrue(TransferManagerContext.getInstance().transferManager.transfers.isEmpty());
        assertEquals(View.GONE, receive.findViewById(R.id.waitProgress).getVisibility());
    }

    @Test
    public void theNotificationsTapReopensTheScreenOfATransferThatDidNotStart() throws Exception {
        // the service's notification as it stands when the transfer ends (it goes with the last job)
        final Notification[] shown = new Notification[1];
        TransferManagerContext.initialize(app);
        TransferManagerContext.getInstance().transferManager.addListener(new SdkTransferManager.TransferListener() {
            @Override
            public void onTransferAdded(MultiFileTransfer transfer) {
            }

            @Override
            public void onTransferFinished(MultiFileTransfer transfer) {
                shown[0] = shadowOf(service).getLastForegroundNotification();
            }
        });
        final ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        ((EditText) receive.findViewById(R.id.editKey)).setText("999999");
        receive.findViewById(R.id.buttonDownload).performClick();
        final View error = receive.findViewById(R.id.layoutError);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(app.getString(R.string.sdk_message_invalid_key), ((TextView) receive.findViewById(R.id.textError)).getText().toString());

        Notification notification = shown[0];
        assertEquals(app.getString(R.string.notification_title_service), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(SdkTransferManager.NotificationIntentService.class, tap).create().startCommand(0, 1);
        final Intent[] opened = new Intent[1];
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = Device.nextStarted(ReceiveActivity.class);
                return opened[0] != null;
            }
        });
        assertEquals(SdkTransferManager.ACTION_START_ACTIVITY, opened[0].getAction());
    }

    /** A send screen rotated shows its key; one left while its files load starts no send. */
    @Test
    public void aRotatedSendScreenShowsItsKeyAndALeftOneSendsNothing() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        Device.put(new File(folder, "photo.jpg"), 1000);
        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.select("photo.jpg");
        explorer.menu("Send to device");
        ActivityController<SendActivity> send = Robolectric.buildActivity(SendActivity.class, Device.nextStarted(SendActivity.class)).setup();
        send.recreate();
        final TextView keyView = (TextView) send.get().findViewById(R.id.keyView);
        Device.waitFor(() -> keyView.getText().toString().replace(" ", "").matches("\\d{6}"));
        Device.waitFor(() -> send.get().isFinishing());

        final List<MultiFileTransfer> added = new ArrayList<>();
        TransferManagerContext.getInstance().transferManager.addListener(new SdkTransferManager.TransferListener() {
            @Override
            public void onTransferAdded(MultiFileTransfer transfer) {
                added.add(transfer);
            }

            @Override
            public void onTransferFinished(MultiFileTransfer transfer) {
            }
        });
        LateFiles.answer = new CountDownLatch(1);
        Robolectric.setupContentProvider(LateFiles.class, "late.files");
        Robolectric.buildActivity(SendActivity.class, new Intent(app, SendActivity.class)
                .putExtra("uri", new Parcelable[] {Uri.parse("content://late.files/a.txt")})).setup().pause().stop().destroy();
        LateFiles.answer.countDown();
        Device.settle();
        assertTrue(added.isEmpty());
    }

    /** A provider of one file, a.txt, that answers once the test lets it. */
    public static class LateFiles extends ContentProvider {
        static CountDownLatch answer;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {"a.txt", 4});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
