package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.tag.TagActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ui.BreadcrumbLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the explorer's rows show and what a tap on them does: tags, apps, zips, opened files. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerListingTest {

    @Test
    public void aTaggedFileShowsItsTag() throws Exception {
        File folder = new File(Device.storage(), "Download");
        File report = Device.put(new File(folder, "report.pdf"), 100);
        Device.put(new File(folder, "notes.txt"), 100);
        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.select("report.pdf");
        explorer.menu("Tag");
        Intent tagging = Device.nextStarted(TagActivity.class);
        assertEquals(report.getPath(), tagging.getStringExtra("filePath"));
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, tagging).setup().get();
        ((EditText) tags.findViewById(R.id.tagNameEditText)).setText("Work");
        tags.findViewById(R.id.chx1).performClick();
        tags.findViewById(R.id.tagButton).performClick();
        tags.finish();

        // Back from the tag screen, the rows show the tag.
        shadowOf(explorer.activity).receiveResult(tagging, Activity.RESULT_CANCELED, null);
        Device.settle();
        assertTrue(rowTexts(explorer, "report.pdf").contains("Work"));
        assertFalse(rowTexts(explorer, "notes.txt").contains("Work"));
    }

    @Test
    public void appManagerRowsAreAppsAndCategoriesShowTheirNames() throws Exception {
        Device.storage();
        Device.installApp("Notes", "com.example.notes", 4096);
        ExplorerScreen apps = ExplorerScreen.openCategory("app_manager");
        assertEquals("App manager", apps.activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, apps.activity.findViewById(R.id.explorerCreateFolder).getVisibility());
        assertTrue(rowTexts(apps, "Notes").toString(), rowTexts(apps, "Notes").contains(FormatUtils.formatSize(4096)));

        BreadcrumbLayout crumbs = (BreadcrumbLayout) apps.activity.findViewById(R.id.explorerBreadCrumb);
        int crumbCount = crumbs.getCrumbCount();
        apps.tap("Notes");
        assertEquals(crumbCount, crumbs.getCrumbCount());
        List<String> menu = ExplorerScreen.popupTitles();
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Open", "Open in store", "Uninstall", "Share", "Back up")));
    }

    @Test
    public void browsesAZipMadeByAnotherTool() throws Exception {
        File folder = new File(Device.storage(), "Download");
        folder.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "site.zip")))) {
            for (String name : new String[] {"index.html", "css/", "css/style.css", "img/", "img/logo.png", "LICENSE",
                    "docs/", "bin/run"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }

        ExplorerScreen explorer = ExplorerScreen.open(folder);
        explorer.tap("site.zip");
        // A folder is a folder entry or a name that entries continue past; anything else is a file.
        assertEquals(Arrays.asList("bin", "css", "docs", "img", "index.html", "LICENSE"), explorer.names());
        explorer.tap("LICENSE");
        assertEquals("LICENSE", new String(Files.readAllBytes(new File(Device.nextStarted(Intent.ACTION_VIEW).getData().getPath()).toPath())));
        explorer.tap("bin");
        assertEquals(Arrays.asList("run"), explorer.names());
        explorer.crumb("site.zip");
        explorer.tap("docs");
        assertEquals(Arrays.asList(), explorer.names());
        explorer.crumb("site.zip");
        explorer.tap("css");
        assertEquals(Arrays.asList("style.css"), explorer.names());
    }

    @Test
    public void downloadsRowsOpenAsInTheExplorer() throws Exception {
        File folder = Device.put(new File(Device.storage(), "Download/LICENSE"), 10).getParentFile();
        Device.put(new File(folder, "Receipts/a.txt"), 10);
        Device.put(new File(folder, "Receipts/b.txt"), 10);
        ExplorerScreen downloads = ExplorerScreen.openCategory("downloads");
        assertTrue(rowTexts(downloads, "Receipts").contains("2 items"));
        downloads.tap("LICENSE");
        assertEquals("LICENSE", new File(Device.nextStarted(Intent.ACTION_VIEW).getData().getPath()).getName());
        downloads.tap("Receipts");
        assertEquals(Arrays.asList("a.txt", "b.txt"), downloads.names());
        // Back, or the category's crumb, lists the category again; a media bucket alike.
        downloads.activity.onBackPressed();
        downloads.settle();
        assertEquals(new TreeSet<>(Arrays.asList("LICENSE", "Receipts")), new TreeSet<>(downloads.names()));
        downloads.tap("Receipts");
        downloads.crumb("Downloads");
        assertEquals(new TreeSet<>(Arrays.asList("LICENSE", "Receipts")), new TreeSet<>(downloads.names()));
        Device.put(new File(Device.storage(), "Pictures/Birds/robin.jpg"), 10);
        ExplorerScreen images = ExplorerScreen.openCategory("images");
        images.tap("Birds");
        assertEquals(Arrays.asList("robin.jpg"), images.names());
        images.activity.onBackPressed();
        images.settle();
        assertEquals(Arrays.asList("Birds"), images.names());
    }

    @Test
    public void favouriteAndBluetoothFoldersOpen() throws Exception {
        File laptop = new File(Device.storage(), "bluetooth/From Laptop");
        Device.put(new File(laptop, "notes.v2.txt"), 10);
        Device.put(new File(laptop, "LICENSE"), 10);
        ExplorerScreen bluetooth = ExplorerScreen.openCategory("bluetooth");
        assertTrue(rowTexts(bluetooth, "From Laptop").contains("2 items"));
        bluetooth.tap("From Laptop");
        assertEquals(Arrays.asList("LICENSE", "notes.v2.txt"), bluetooth.names());

        ExplorerScreen explorer = ExplorerScreen.open(laptop.getParentFile());
        explorer.select("From Laptop");
        explorer.menu("Add to favourites");
        ExplorerScreen favourites = ExplorerScreen.openCategory("favourites");
        favourites.tap("From Laptop");
        assertEquals(Arrays.asList("LICENSE", "notes.v2.txt"), favourites.names());
    }

    @Test
    public void anOpenedFileIsHandedOutAsAndroidAllowsForTheAppsTarget() throws Exception {
        File folder = new File(Device.storage(), "Download");
        Device.put(new File(folder, "notes.txt"), 10);
        ExplorerScreen.open(folder).tap("notes.txt");
        Intent view = Device.nextStarted(Intent.ACTION_VIEW);
        assertEquals("file", view.getData().getScheme());

        // What Android does when the intent leaves an app of this target (ActivityThread, Instrumentation).
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            view.prepareToLeaveProcess(RuntimeEnvironment.getApplication());
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    private static List<String> rowTexts(ExplorerScreen explorer, String name) {
        RecyclerView list = (RecyclerView) explorer.activity.findViewById(R.id.explorerRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = Device.texts(list.getChildAt(i), new ArrayList<String>());
            if (texts.contains(name)) {
                return texts;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
