package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.DeviceDocuments;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A second volume on the device: a USB stick, granted once through the document tree, then listed,
 * copied to and deleted from; an SD card, granted on the first paste into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbStorageTest.SecondVolume.class)
public class UsbStorageTest {

    /** A device with a second volume (Robolectric has one): its app folder is listed after the first. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class SecondVolume extends ShadowContextImpl {
        public static File volume;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File app = new File(volume, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            return new File[] {super.getExternalFilesDirs(type)[0], type == null ? app : new File(app, type)};
        }
    }

    @Test
    public void grantsTheTreeListsCopiesToAndDeletes() throws Exception {
        // The device's second volume is the USB stick; the system's documents provider serves it.
        File usb = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), "usbotg");
        usb.mkdirs();
        SecondVolume.volume = usb;
        File storage = Device.storage();
        Uri tree = DeviceDocuments.serve(usb);
        Device.put(new File(storage, "Docs/report.txt"), 10);
        Device.put(new File(usb, "old.txt"), 20);
        // A folder with a dot in its name; in it a dotted folder, a name of no known type and a .jpeg.
        Device.put(new File(storage, "Docs/Build 1.5/notes.txt"), 5);
        Device.put(new File(storage, "Docs/Build 1.5/Stems 0.3/mix.v2"), 3);
        Device.put(new File(storage, "Docs/Build 1.5/cover.jpeg"), 4);
        ExplorerScreen docs = ExplorerScreen.open(new File(storage, "Docs"));
        docs.select("report.txt", "Build 1.5");
        docs.menu("Copy");

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        Device.tap(dashboard, "USB storage");
        ExplorerScreen usbExplorer = ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
        // The system's picker: the user picks the stick's tree.
        ShadowActivity.IntentForResult picker = shadowOf(usbExplorer.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(usbExplorer.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        usbExplorer.settle();
        assertEquals(Arrays.asList("old.txt"), usbExplorer.names());
        // The source's space is the stick's, read from its volume (not from the tree Uri).
        assertEquals(usb.getTotalSpace(), new StorageDataSource().getInfo().getTotalBytes());

        usbExplorer.menu("Paste");
        usbExplorer.runServices();
        assertEquals(10, new File(usb, "report.txt").length());
        assertEquals(5, new File(usb, "Build 1.5/notes.txt").length());
        assertTrue(new File(storage, "Docs/report.txt").exists());
        // Edited on the phone and copied again, into a dotted folder of the stick: it gets what the phone holds now.
        Device.put(new File(storage, "Docs/Build 1.5/notes.txt"), 8);
        new File(storage, "Docs/Build 1.5/cover.jpeg").delete();
        usbExplorer = toUsb(dashboard, storage, "Copy", "Build 1.5");
        // The dotted folders open and list, each file under its own name.
        usbExplorer.tap("Build 1.5");
        assertEquals(Arrays.asList("Stems 0.3", "cover.jpeg", "notes.txt"), usbExplorer.names());
        usbExplorer.tap("Stems 0.3");
        assertEquals(Arrays.asList("mix.v2"), usbExplorer.names());
        usbExplorer.menu("Paste");
        usbExplorer.runServices();
        assertEquals(8, new File(usb, "Build 1.5/Stems 0.3/Build 1.5/notes.txt").length());
        assertFalse(new File(usb, "Build 1.5/Stems 0.3/Build 1.5/cover.jpeg").exists());
        // A file deleted on the phone after Copy: the paste ends, with nothing pasted for it.
        Device.put(new File(storage, "Docs/invoice-77.txt"), 6);
        usbExplorer = toUsb(dashboard, storage, "Copy", "invoice-77.txt");
        new File(storage, "Docs/invoice-77.txt").delete();
        usbExplorer.menu("Paste");
        Service paste = usbExplorer.runServices();
        Device.waitFor(() -> shadowOf(paste).isStoppedBySelf());
        assertFalse(new File(usb, "invoice-77.txt").exists());
        // A file without an extension moved, then written anew on the phone (longer, then shorter) and moved again.
        for (int size : new int[] {7, 9, 4}) {
            Device.put(new File(storage, "Docs/NOTICE"), size);
            usbExplorer = toUsb(dashboard, storage, "Move", "NOTICE");
            usbExplorer.menu("Paste");
            usbExplorer.runServices();
            assertEquals(size, new File(usb, "NOTICE").length());
            assertFalse(new File(storage, "Docs/NOTICE").exists());
        }

        usbExplorer.select("old.txt");
        usbExplorer.menu("Delete");
        usbExplorer.runServices();
        assertFalse(new File(usb, "old.txt").exists());
        assertEquals(Arrays.asList("Build 1.5", "NOTICE", "report.txt"), usbExplorer.names());
    }

    /** Copies or moves an item of Docs on the phone and opens the USB explorer from the dashboard. */
    private static ExplorerScreen toUsb(DashboardActivity dashboard, File storage, String action, String name) throws Exception {
        ExplorerScreen docs = ExplorerScreen.open(new File(storage, "Docs"));
        docs.select(name);
        docs.menu(action);
        Device.tap(dashboard, "USB storage");
        return ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
    }

    /** The first paste into a folder of the SD card asks for the card's tree; once granted, it pastes. */
    @Test
    public void pasteOnTheSdCardRunsOnceTheCardIsGranted() throws Exception {
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), "sdcard1");
        new File(card, "Photos").mkdirs();
        SecondVolume.volume = card;
        File storage = Device.storage();
        Uri tree = DeviceDocuments.serve(card);
        Device.put(new File(storage, "Docs/report.txt"), 10);
        ExplorerScreen docs = ExplorerScreen.open(new File(storage, "Docs"));
        docs.select("report.txt");
        docs.menu("Copy");

        ExplorerScreen photos = ExplorerScreen.open(new File(card, "Photos"));
        photos.menu("Paste");
        ShadowActivity.IntentForResult picker = shadowOf(photos.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(photos.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        photos.runServices();
        assertEquals(10, new File(card, "Photos/report.txt").length());
        assertEquals(Arrays.asList("report.txt"), photos.names());
        // Extracted on the granted card, each file keeps its own name, also inside a folder.
        Device.put(new File(card, "Photos/chart.v4"), 4);
        Device.put(new File(card, "Photos/scan.jpeg"), 5);
        Device.put(new File(card, "Photos/Kit/wiring.v4"), 6);
        // Over a larger zip and a longer file of the same names: the zip and the file hold only the new bytes.
        try (ZipOutputStream old = new ZipOutputStream(new FileOutputStream(new File(card, "Photos/pack.zip")))) {
            old.putNextEntry(new ZipEntry("old.bin"));
            byte[] noise = new byte[5000];
            new Random(1).nextBytes(noise);
            old.write(noise);
        }
        Device.put(new File(card, "Photos/pack/Kit/wiring.v4"), 60);
        photos = ExplorerScreen.open(new File(card, "Photos"));
        photos.select("chart.v4", "scan.jpeg", "Kit");
        photos.menu("Compress");
        photos.answer("pack");
        photos.runServices();
        photos.rowMenu("pack.zip", "Extract");
        photos.runServices();
        photos.tap("pack");
        assertEquals(Arrays.asList("Kit", "chart.v4", "scan.jpeg"), photos.names());
        assertEquals(6, new File(card, "Photos/pack/Kit/wiring.v4").length());
    }
}
