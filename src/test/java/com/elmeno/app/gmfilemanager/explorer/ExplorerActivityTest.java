package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the device's storage from the dashboard: open it, enter a folder, sort. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    @Test
    public void browsesStorageFromTheDashboard() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Documents/small.txt"), 100);
        Device.put(new File(storage, "Documents/big.txt"), 5000);
        new File(storage, "Documents/Reports").mkdirs();

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        Device.tap(dashboard, "Internal storage");
        Intent open = Device.nextStarted(ExplorerActivity.class);
        assertNotNull("the storage entry opens the explorer", open);

        ExplorerScreen explorer = ExplorerScreen.open(open);
        explorer.tap("Documents");
        List<String> names = explorer.names();
        assertTrue(names.toString(), names.contains("Reports") && names.contains("small.txt") && names.contains("big.txt"));

        shadowOf(explorer.activity).clickMenuItem(R.id.explorerSortLargest);
        explorer.settle();
        names = explorer.names();
        assertTrue(names.toString(), names.indexOf("big.txt") < names.indexOf("small.txt"));
        shadowOf(explorer.activity).clickMenuItem(R.id.explorerSortSmallest);
        explorer.settle();
        names = explorer.names();
        assertTrue(names.toString(), names.indexOf("small.txt") < names.indexOf("big.txt"));
    }

    @Test
    public void hiddenFilesViewModesAndNewFolders() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Notes/.secret"), 10);
        Device.put(new File(storage, "Notes/plan.txt"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(new File(storage, "Notes"));
        assertTrue(explorer.names().contains("plan.txt"));
        assertTrue("hidden files stay hidden by default", !explorer.names().contains(".secret"));

        shadowOf(explorer.activity).clickMenuItem(R.id.explorerShowHidden);
        explorer.settle();
        assertTrue(explorer.names().contains(".secret"));

        shadowOf(explorer.activity).clickMenuItem(R.id.explorerViewGrid);
        explorer.settle();
        RecyclerView list = (RecyclerView) explorer.activity.findViewById(R.id.explorerRecycler);
        assertEquals("FileAdapterGrid", list.getAdapter().getClass().getSimpleName());
        list.getChildAt(0).performLongClick();
        explorer.settle();
        assertTrue(explorer.menuTitles().toString(), explorer.menuTitles().contains("Info"));

        explorer.activity.findViewById(R.id.explorerCreateFolder).performClick();
        explorer.answer("Trips");
        assertTrue(new File(storage, "Notes/Trips").isDirectory());
        assertTrue(Device.texts(list, new ArrayList<String>()).contains("Trips"));
    }
}
