package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.tasks.local.UnZipLocalTask;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The explorer's file actions, each picked from its menus, seen on the device's storage and in the list. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @Test
    public void copiesThroughTheCopyService() throws Exception {
        File storage = Device.storage();
        File docs = new File(storage, "Docs");
        Device.put(new File(docs, "a.txt"), 10);
        new File(storage, "Backup").mkdirs();

        ExplorerScreen explorer = ExplorerScreen.open(storage);
        explorer.tap("Docs");
        explorer.select("a.txt");
        explorer.menu("Copy");
        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.tap("Backup");
        explorer.menu("Paste");
        explorer.runServices();

        assertEquals(Arrays.asList("a.txt"), explorer.names());
        assertTrue(new File(storage, "Backup/a.txt").exists());
        assertTrue(new File(docs, "a.txt").exists());
    }

    @Test
    public void copiesAndMovesADownloadsFolderWhole() throws Exception {
        File storage = Device.storage();
        File forms = new File(storage, "Download/Tax Forms 2025");
        Device.put(new File(forms, "Scans/page.v2.jpg"), 10);
        Device.put(new File(forms, ".index"), 10);
        new File(storage, "Download/Empty").mkdirs();
        new File(storage, "Backup").mkdirs();

        ExplorerScreen downloads = ExplorerScreen.openCategory("downloads");
        downloads.select("Tax Forms 2025");
        downloads.menu("Copy");
        ExplorerScreen backup = ExplorerScreen.open(new File(storage, "Backup"));
        backup.menu("Paste");
        backup.runServices();
        assertTrue(new File(storage, "Backup/Tax Forms 2025/Scans/page.v2.jpg").exists());
        assertTrue(new File(storage, "Backup/Tax Forms 2025/.index").exists());

        downloads = ExplorerScreen.openCategory("downloads");
        downloads.select("Empty");
        downloads.menu("Move");
        backup = ExplorerScreen.open(new File(storage, "Backup"));
        backup.menu("Paste");
        backup.runServices();
        assertTrue(new File(storage, "Backup/Empty").isDirectory());
        assertFalse(new File(storage, "Download/Empty").exists());
    }

    @Test
    public void movesAndCancels() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        for (int i = 0; i < 200; i++) {
            Device.put(new File(storage, "Big/part" + i + ".bin"), 1 << 20);
        }
        new File(storage, "Backup").mkdirs();

        ExplorerScreen explorer = ExplorerScreen.open(storage);
        explorer.tap("Docs");
        explorer.select("a.txt");
        explorer.menu("Copy");
        explorer.menu("Cancel");
        assertFalse(explorer.menuTitles().contains("Paste"));
        explorer.select("a.txt");
        explorer.menu("Move");
        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.tap("Backup");
        explorer.menu("Paste");
        explorer.runServices();
        assertTrue(new File(storage, "Backup/a.txt").exists());
        assertFalse(new File(storage, "Docs/a.txt").exists());

        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.select("Big");
        explorer.menu("Copy");
        explorer.tap("Backup");
        explorer.menu("Paste");
        Service service = ExplorerScreen.startService(Device.nextService(CopyService.class));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Copying files", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        explorer.settle();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String[] copied = new File(storage, "Backup/Big").list();
        assertTrue(copied == null || copied.length < 200);
    }

    @Test
    public void deletesToTheTrashUndoesEmptiesAndDeletesForGood() throws Exception {
        File storage = Device.storage();
        File trash = new File(StorageStats.getStorageVolumes().get(0), ".trash");
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, "Docs/b.txt"), 10);
        Device.put(new File(storage, "Docs/c.txt"), 10);
        Device.put(new File(storage, "Docs/Old/plan.txt"), 6);

        ExplorerScreen docs = ExplorerScreen.open(new File(storage, "Docs"));
        docs.select("a.txt", "b.txt", "c.txt", "Old");
        docs.menu("Delete");
        docs.runServices();
        assertEquals(Arrays.asList(), docs.names());
        assertEquals(4, trash.list().length);

        ExplorerScreen bin = ExplorerScreen.openCategory("thrash_bin");
        assertEquals(new TreeSet<>(Arrays.asList("a.txt", "b.txt", "c.txt", "Old")), new TreeSet<>(bin.names()));
        // A folder's row counts its items.
        assertTrue(Device.texts(bin.activity.findViewById(R.id.explorerRecycler), new ArrayList<String>()).contains("1 items"));
        bin.select("a.txt");
        bin.menu("Undo");
        assertTrue(new File(storage, "Docs/a.txt").exists());
        assertEquals(new TreeSet<>(Arrays.asList("b.txt", "c.txt", "Old")), new TreeSet<>(bin.names()));
        // Back from a folder in the bin lists the bin as first opened, with its actions.
        bin.tap("Old");
        assertEquals(Arrays.asList("plan.txt"), bin.names());
        // A file in a trashed folder is deleted for good, not trashed again.
        bin.select("plan.txt");
        bin.menu("Delete");
        bin.runServices();
        assertFalse(new File(trash, "Old/plan.txt").exists());
        assertFalse(new File(trash, "plan.txt").exists());
        bin.activity.onBackPressed();
        bin.settle();

        bin.select("b.txt");
        bin.menu("Delete");
        bin.runServices();
        assertFalse(new File(trash, "b.txt").exists());
        assertEquals(new TreeSet<>(Arrays.asList("c.txt", "Old")), new TreeSet<>(bin.names()));

        bin.menu("Empty trash");
        bin.confirm();
        assertEquals(0, trash.list().length);
        assertEquals(Arrays.asList(), bin.names());
    }

    @Test
    public void renames() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);

        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Docs"));
        explorer.rowMenu("a.txt", "Rename");
        explorer.answer("b.txt");

        assertEquals(Arrays.asList("b.txt"), explorer.names());
        assertTrue(new File(storage, "Docs/b.txt").exists());
        assertFalse(new File(storage, "Docs/a.txt").exists());
    }

    /** What is compressed and then extracted comes back whole: nested folders, names and bytes. */
    @Test
    public void compressesAndExtracts() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, "Docs/b.txt"), 20);
        Files.write(Device.put(new File(storage, "Docs/docs/plan.txt"), 0).toPath(), "plan".getBytes());
        Files.write(Device.put(new File(storage, "Docs/docs/old/2019.txt"), 0).toPath(), "2019".getBytes());

        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Docs"));
        explorer.select("docs", "a.txt", "b.txt");
        explorer.menu("Compress");
        explorer.answer("pack");
        explorer.runServices();
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "pack.zip"), explorer.names());

        explorer.rowMenu("pack.zip", "Extract");
        explorer.runServices();
        assertEquals(Arrays.asList("docs", "pack", "a.txt", "b.txt", "pack.zip"), explorer.names());
        File pack = new File(storage, "Docs/pack");
        assertEquals(new TreeSet<>(Arrays.asList("docs", "a.txt", "b.txt")), new TreeSet<>(Arrays.asList(pack.list())));
        assertEquals(20, new File(pack, "b.txt").length());
        assertEquals("plan", new String(Files.readAllBytes(new File(pack, "docs/plan.txt").toPath())));
        assertEquals("2019", new String(Files.readAllBytes(new File(pack, "docs/old/2019.txt").toPath())));

        // A file gone before Compress runs leaves no partial zip.
        explorer.select("a.txt", "b.txt");
        assertTrue(new File(storage, "Docs/b.txt").delete());
        explorer.menu("Compress");
        explorer.answer("part");
        explorer.runServices();
        assertFalse(new File(storage, "Docs/part.zip").exists());

        // An archive named in capitals, with a dot, is a zip too; a cut one is reported, not shown as extracted.
        new File(storage, "Zips").mkdirs();
        Files.copy(new File(storage, "Docs/pack.zip").toPath(), new File(storage, "Zips/Old 1.5.ZIP").toPath());
        byte[] whole = Files.readAllBytes(new File(storage, "Docs/pack.zip").toPath());
        Files.write(new File(storage, "Zips/cut.zip").toPath(), Arrays.copyOf(whole, whole.length / 2));
        explorer = ExplorerScreen.open(new File(storage, "Zips"));
        explorer.rowMenu("Old 1.5.ZIP", "Extract");
        explorer.runServices();
        assertEquals(20, new File(storage, "Zips/Old 1.5/b.txt").length());
        explorer.rowMenu("cut.zip", "Extract");
        explorer.runServices();
        assertTrue(Device.texts(explorer.activity).toString(), Device.texts(explorer.activity).toString().contains("END header"));
        // Cancelled while extracting, no further entry is written.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Device.put(new File(storage, "Big/big.zip"), 0)))) {
            for (int i = 0; i < 200; i++) {
                zip.putNextEntry(new ZipEntry("part" + i + ".bin"));
                zip.write(new byte[1 << 20]);
            }
        }
        explorer = ExplorerScreen.open(new File(storage, "Big"));
        explorer.rowMenu("big.zip", "Extract");
        ExplorerScreen.startService(Device.nextService(UnZipLocalTask.class));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.elmeno.app.gmfilemanager.tasks.local.cancel_copy"));
        File big = new File(storage, "Big/big");
        Device.waitFor(() -> {
            int before = big.list() == null ? 0 : big.list().length;
            Thread.sleep(1000);
            return before == (big.list() == null ? 0 : big.list().length);
        });
        assertTrue(big.list() == null || big.list().length < 200);
    }

    @Test
    public void browsesAnArchiveAsAFolder() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/notes/a.txt"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Docs"));
        explorer.select("notes");
        explorer.menu("Compress");
        explorer.answer("notes");
        explorer.runServices();

        explorer.tap("notes.zip");
        assertEquals(Arrays.asList("notes"), explorer.names());
        assertTrue(explorer.menuTitles().toString(), !explorer.menuTitles().contains("Compress"));
        explorer.tap("notes");
        assertEquals(Arrays.asList("a.txt"), explorer.names());
        explorer.tap("a.txt");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(10, new File(view.getData().getPath()).length());

        explorer.crumb("Docs");
        assertEquals(Arrays.asList("notes", "notes.zip"), explorer.names());
        // Back at the archive's root leaves it for its folder.
        explorer.tap("notes.zip");
        explorer.activity.onBackPressed();
        explorer.settle();
        assertEquals(Arrays.asList("notes", "notes.zip"), explorer.names());
    }

    @Test
    public void hidesAndUnhides() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, "Docs/b.txt"), 10);

        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Docs"));
        explorer.select("a.txt");
        explorer.menu("Hide");
        assertEquals(Arrays.asList("b.txt"), explorer.names());

        explorer.menu("Show hidden files");
        assertEquals(Arrays.asList("a.txt", "b.txt"), explorer.names());
        explorer.select("a.txt");
        explorer.menu("Unhide");
        explorer.menu("Show hidden files");
        assertEquals(Arrays.asList("a.txt", "b.txt"), explorer.names());
    }

    @Test
    public void addsToAndRemovesFromTheFavourites() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, "Docs/b.txt"), 10);

        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Docs"));
        explorer.select("a.txt");
        explorer.menu("Add to favourites");

        ExplorerScreen favourites = ExplorerScreen.openCategory("favourites");
        assertEquals(Arrays.asList("a.txt"), favourites.names());
        favourites.select("a.txt");
        favourites.menu("Remove from favourites");
        assertEquals(Arrays.asList(), favourites.names());
        assertTrue(new File(storage, "Docs/a.txt").exists());
    }
}
