package com.elmeno.app.gmfilemanager.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;
import com.elmeno.app.gmfilemanager.ftp.FTPView;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The navigation drawer of the dashboard: its lists and entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void opensAStorageVolumeTheTrashBinAndTheAppManager() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, ".trash/old.txt"), 10);
        Device.installApp("Notes", "com.example.notes", 4096);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();

        assertTrue(ExplorerScreen.open(Drawer.tap(dashboard, "Internal storage")).names().contains("Docs"));
        assertTrue(ExplorerScreen.open(Drawer.tap(dashboard, "Trash")).names().contains("old.txt"));
        assertTrue(ExplorerScreen.open(Drawer.tap(dashboard, "App manager")).names().contains("Notes"));
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        Device.storage();
        DaoSession db = new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession();
        Cloud cloud = new Cloud();
        cloud.setEmail("me@example.com");
        cloud.setDatasource(4);
        db.getCloudDao().insert(cloud);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();

        Intent account = Drawer.tap(dashboard, "me@example.com");
        assertEquals(4, account.getIntExtra("datasource", 0));
        assertEquals(cloud.getId(), (Long) account.getLongExtra("cloudId", 0));
        FTPView add = Drawer.start(dashboard, "Add SFTP server", FTPView.class).setup().get();
        assertEquals(R.id.sftpRadioButton, ((RadioGroup) add.findViewById(R.id.ftpTypeRadioGroup)).getCheckedRadioButtonId());

        Drawer.open(Robolectric.buildActivity(CloudListActivity.class).setup().get());
    }

    /**
     * An account signed in from the cloud list is in the drawer when the cloud list, and then the
     * dashboard, shows again.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    public void listsAnAccountSignedInSinceItOpened() throws Exception {
        Device.storage();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.addCloud).performClick();
        ActivityController<CloudListActivity> clouds = Robolectric.buildActivity(CloudListActivity.class, Device.nextStarted(CloudListActivity.class)).setup();
        Device.tap(clouds.get(), "Box");
        // Back from the account's explorer to the cloud list.
        clouds.pause().stop().restart().resume();
        Drawer.open(clouds.get());
        assertTrue(Device.texts(clouds.get().findViewById(R.id.navCloudList), new ArrayList<String>()).contains("Box"));
        clouds.pause().stop();
        dashboard.pause().stop().restart().resume();
        Drawer.open(dashboard.get());
        assertTrue(Device.texts(dashboard.get().findViewById(R.id.navCloudList), new ArrayList<String>()).contains("Box"));
    }
}
