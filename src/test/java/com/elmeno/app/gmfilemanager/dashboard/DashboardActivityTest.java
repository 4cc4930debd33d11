package com.elmeno.app.gmfilemanager.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.services.MediaTrackerService;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The dashboard as a new user meets it: its search field, its counts, the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void searchShowsTheMatchingFilesOfTheStorage() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Documents/report.txt"), 100);
        Device.put(new File(storage, "Work/2024/Report-final.pdf"), 100);
        Device.put(new File(storage, "Documents/notes.txt"), 100);
        Device.put(new File(storage, "Reports/plan.txt"), 6);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("report", true);
        Intent open = Device.nextStarted(ExplorerActivity.class);
        assertNotNull("the search opens the explorer", open);

        ExplorerScreen explorer = ExplorerScreen.open(open);
        assertEquals(new TreeSet<>(Arrays.asList("Reports", "Report-final.pdf", "report.txt")), new TreeSet<>(explorer.names()));
        // A folder's row counts its items.
        assertTrue(Device.texts(explorer.activity.findViewById(R.id.explorerRecycler), new ArrayList<String>()).contains("1 items"));
        assertEquals(View.GONE, explorer.activity.findViewById(R.id.explorerCreateFolder).getVisibility());
        // Back from a folder of the results shows them again, still without "New folder".
        explorer.tap("Reports");
        explorer.activity.onBackPressed();
        explorer.settle();
        assertTrue(explorer.names().contains("report.txt"));
        assertEquals(View.GONE, explorer.activity.findViewById(R.id.explorerCreateFolder).getVisibility());
        // A new search, from a folder of the results or from the results, replaces the earlier
        // results' crumb and what follows it; Back then leaves the results.
        explorer.tap("Reports");
        explorer.search("plan");
        assertEquals(Arrays.asList("plan.txt"), explorer.names());
        assertEquals(Arrays.asList("\"plan\" (1)"), Device.texts(explorer.activity.findViewById(R.id.explorerBreadCrumb), new ArrayList<String>()));
        explorer.search("notes");
        assertEquals(Arrays.asList("\"notes\" (1)"), Device.texts(explorer.activity.findViewById(R.id.explorerBreadCrumb), new ArrayList<String>()));
        explorer.activity.onBackPressed();
        assertTrue(explorer.activity.isFinishing());
    }

    @Test
    public void countsAreCurrentWhenTheUserComesBack() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/a.txt"), 10);
        Device.put(new File(storage, "Docs/b.txt"), 10);

        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Device.settle();
        assertEquals("0", count(dashboard.get(), "Favourites"));

        dashboard.pause().stop();
        ExplorerScreen docs = ExplorerScreen.open(new File(storage, "Docs"));
        docs.select("a.txt", "b.txt");
        docs.menu("Add to favourites");
        docs.activity.finish();
        dashboard.restart().resume();
        Device.settle();

        assertEquals("2", count(dashboard.get(), "Favourites"));
    }

    @Test
    public void asksForStorageThenTellsOfABurstOfNewFiles() throws Exception {
        File storage = Device.storage();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertNotNull("the dashboard asks for the storage permission", request);
        assertNull(Device.nextService(MediaTrackerService.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        Intent start = Device.nextService(MediaTrackerService.class);
        assertNotNull("the new-media watcher starts", start);
        Robolectric.buildService(MediaTrackerService.class, start).create().startCommand(0, 1);

        // Five screenshots land within one second; the media store tells of each new row.
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            paths.add(Device.put(new File(storage, "Pictures/Screenshots/shot" + i + ".png"), 100).getName());
        }
        for (String name : paths) {
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(mediaRow(name), null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        ExplorerScreen newFiles = ExplorerScreen.open(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        assertEquals("New files", newFiles.activity.getSupportActionBar().getTitle());
        assertEquals(new TreeSet<>(paths), new TreeSet<>(newFiles.names()));
    }

    /** The media store's row for the picture of this name. */
    private static Uri mediaRow(String name) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "_display_name = ?", new String[] {name}, null)) {
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    /** The count the dashboard shows under a category's name. */
    private static String count(DashboardActivity dashboard, String category) {
        List<String> texts = Device.texts(dashboard);
        return texts.get(texts.indexOf(category) + 1).trim();
    }
}
