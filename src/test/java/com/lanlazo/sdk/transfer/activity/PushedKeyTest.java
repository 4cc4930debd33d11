package com.lanlazo.sdk.transfer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.lanlazo.paprika.transfer.AuthTask;
import com.lanlazo.paprika.transfer.SessionState;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.history2.TransferListSettings;
import com.lanlazo.sdk.transfer.manager.DatabaseManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.push.SdkGcmReceiver;
import com.lanlazo.sdk.transfer.service.TransferService;
import com.lanlazo.sdk.transfer.ui.SendToDeviceFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.TransferServer;

/**
 * Two devices against the stand-in transfer server: both show as nearby and find each other, the
 * phone sends a file to the tablet it picks from its nearby devices, the key is pushed to the
 * tablet, which receives the files from the key's notification without typing it; the send
 * screen's device list: recent devices by their last transfer, nearby ones by name.
 * The SDK keeps one identity per process (AuthTask's shared SessionState, which every task takes
 * when it is made); each device here has its own SessionState, made the shared one while that
 * device acts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedKeyTest {

    private Application app;
    private TransferServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.storage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 4_000_000, 1_000_000, 1_000_000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TransferServer.start(app.getString(com.elmeno.app.gmfilemanager.R.string.transfer_api_key));
        TransferService service = Robolectric.buildService(TransferService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class), service.onBind(null));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        become(null);
    }

    @Test
    public void aKeySentToANearbyDeviceIsPushedAndReceivedWithoutTypingIt() throws Exception {
        final SessionState phone = new SessionState();
        final SessionState tablet = new SessionState();

        // the tablet opens the receive screen: the SDK starts and shows it as nearby
        become(tablet);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Drawer.start(dashboard, "Receive", ReceiveActivity.class).setup();
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.nearby() == 1;
            }
        });

        // the phone: the SDK's refresh, ten minutes on, shows it as nearby too
        become(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.nearby() == 2;
            }
        });

        // it sends a photo from the explorer to the device it finds nearby
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        File photo = Device.put(new File(folder, "beach.jpg"), 120_000);
        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.select("beach.jpg");
        explorer.menu("Send to device");
        SendActivity send = Robolectric.buildActivity(SendActivity.class, Device.nextStarted(SendActivity.class)).setup().get();
        final RecyclerView devices = (RecyclerView) deviceList(send).getView().findViewById(R.id.container);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return devices.getAdapter().getItemCount() == 2 && devices.findViewHolderForAdapterPosition(1) != null;
            }
        });
        assertEquals(app.getString(R.string.title_nearby_devices), ((TextView) devices.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.waiting(tablet.getDeviceId()) == 1;
            }
        });

        // the phone keeps the tablet among its recent devices, with the transfer it sent there
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecentDeviceTable.RecentDevice peer = TransferManagerContext.getInstance().settings.dbHelper.recentDevices().getDevice(tablet.getDeviceId());
                return peer != null && peer.lastTransferId != null;
            }
        });

        // the tablet finds the phone nearby
        become(tablet);
        TransferListSettings nearby = new TransferListSettings(app);
        nearby.setNearbyEnabled(true);
        nearby.start(null);
        assertEquals(1, nearby.model.remoteItems.size());
        assertEquals(phone.getDeviceId(), nearby.model.remoteItems.get(0).deviceId);

        // the push service's message (it can't run here: this is what it would hand the app)
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "push");
        new SdkGcmReceiver().onReceive(app, message);
        final Notification[] shown = new Notification[1];
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                    if (app.getString(R.string.message_push_key).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                        shown[0] = notification;
                    }
                }
                return shown[0] != null;
            }
        });
        String key = String.valueOf(shown[0].extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(key, TransferManagerContext.getInstance().settings.dbHelper.receivedKeys().listAll().get(0).key);

        // its tap receives the files
        final ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, shadowOf(shown[0].contentIntent).getSavedIntent()).setup().get();
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receive.isFinishing();
            }
        });
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beach.jpg").toPath()));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void theSendScreenListsRecentDevicesNewestFirstAndNearbyOnesByName() throws Exception {
        // two devices named "Zeta" and "Alpha" show as nearby
        become(new SessionState());
        ShadowBuild.setModel("Zeta");
        TransferManagerContext.initialize(app);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.nearby() == 1;
            }
        });
        become(new SessionState());
        ShadowBuild.setModel("Alpha");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.nearby() == 2;
            }
        });
        // this device sent to "Old tablet" a week ago and to "New phone" yesterday
        become(new SessionState());
        DatabaseManager history = TransferManagerContext.getInstance().settings;
        long day = 24 * 3600 * 1000L;
        history.insertDevice(recent("old", "Old tablet", System.currentTimeMillis() - 7 * day));
        history.insertDevice(recent("new", "New phone", System.currentTimeMillis() - day));

        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        Device.put(new File(folder, "beach.jpg"), 1_000);
        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.select("beach.jpg");
        explorer.menu("Send to device");
        SendActivity send = Robolectric.buildActivity(SendActivity.class, Device.nextStarted(SendActivity.class)).setup().get();
        final RecyclerView devices = (RecyclerView) deviceList(send).getView().findViewById(R.id.container);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return devices.getAdapter().getItemCount() == 6 && devices.findViewHolderForAdapterPosition(5) != null;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = devices.findViewHolderForAdapterPosition(i).itemView;
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.textDevice)).getText().toString());
        }
        assertEquals(Arrays.asList(app.getString(R.string.title_recent_devices), "New phone", "Old tablet",
                app.getString(R.string.title_nearby_devices), "Alpha", "Zeta"), rows);
    }

    private static RecentDeviceTable.RecentDevice recent(String id, String name, long lastTransfer) {
        RecentDeviceTable.RecentDevice device = new RecentDeviceTable.RecentDevice(id);
        device.deviceName = name;
        device.hasPushId = true;
        device.lastTransferTime = lastTransfer;
        return device;
    }

    private static SendToDeviceFragment deviceList(SendActivity send) {
        for (Fragment fragment : send.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SendToDeviceFragment) return (SendToDeviceFragment) fragment;
        }
        throw new AssertionError("no device list");
    }

    /** Makes the device's session the process's shared one: the tasks made from now on act as it. */
    private static void become(SessionState device) throws Exception {
        Field shared = AuthTask.class.getDeclaredField("sharedState");
        shared.setAccessible(true);
        shared.set(null, device);
    }
}
