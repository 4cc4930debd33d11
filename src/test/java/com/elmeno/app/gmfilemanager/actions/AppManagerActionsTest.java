package com.elmeno.app.gmfilemanager.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app manager category's actions on an installed app, picked from the app's row menu. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActionsTest {

    private File storage;
    private File apk;
    private ExplorerScreen explorer;

    @Before
    public void installNotes() throws Exception {
        storage = Device.storage();
        apk = Device.installApp("Notes", "com.example.notes", 4096);
        explorer = ExplorerScreen.openCategory("app_manager");
    }

    @Test
    public void openStartsTheAppsLauncherActivity() throws Exception {
        explorer.rowMenu("Notes", "Open");

        Intent launch = Device.nextStarted(Intent.ACTION_MAIN);
        assertEquals("com.example.notes", launch.getComponent().getPackageName());
    }

    @Test
    public void uninstallAsksTheSystemToRemoveThePackage() throws Exception {
        explorer.rowMenu("Notes", "Uninstall");

        assertEquals(Uri.parse("package:com.example.notes"), Device.nextStarted(Intent.ACTION_DELETE).getData());
    }

    @Test
    public void storePageOpensTheAppsStoreListing() throws Exception {
        explorer.rowMenu("Notes", "Open in store");

        assertEquals(Uri.parse("market://details?id=com.example.notes"), Device.nextStarted(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void shareSendsTheAppsApk() throws Exception {
        explorer.rowMenu("Notes", "Share");

        Intent send = Device.nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(apk.getPath(), streams.get(0).getPath());
    }

    @Test
    public void backUpCopiesTheApkToStorage() throws Exception {
        explorer.rowMenu("Notes", "Back up");

        Intent service = Device.nextService(CopyService.class);
        assertNotNull("the copy service is started", service);
        Robolectric.buildService(CopyService.class, service).create().startCommand(0, 1);
        Device.settle();
        File backup = new File(storage, "GmAppBackup/Notes.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));
    }
}
