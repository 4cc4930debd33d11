package com.elmeno.app.gmfilemanager.cloudlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.design.widget.TextInputLayout;
import android.webkit.WebView;

import com.dropbox.core.android.AuthActivity;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.mega.MegaLoginActivity;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DriveServer;
import stubserver.DropboxServer;
import stubserver.YandexDiskServer;

/**
 * A cloud account from the dashboard: add it through the cloud list, see it on the dashboard,
 * open it, make a folder, copy and move within it, upload a device file and download it back, rename, delete, sign out.
 * Each service's storage is its stand-in's folder on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CloudAccountsTest {

    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    @After
    public void forget() {
        ExplorerScreen.closeAll();
        System.clearProperty("stubs.cloud.root");
        System.clearProperty("yandex.api.url");
        System.clearProperty("dropbox.api.url");
        System.clearProperty("drive.api.url");
    }

    @Test
    public void box() throws Exception {
        runsTheFileJobs("Box", "Box", "box", null);
    }

    @Test
    public void oneDrive() throws Exception {
        runsTheFileJobs("One Drive", "One Drive", "onedrive", null);
    }

    @Test
    public void mega() throws Exception {
        runsTheFileJobs("Mega Cloud", "Mega Cloud", "mega", new SignIn() {
            @Override
            public void finish(CloudListActivity cloudList) throws Exception {
                ActivityController<MegaLoginActivity> login = Robolectric.buildActivity(MegaLoginActivity.class,
                        Device.nextStarted(MegaLoginActivity.class)).setup();
                ((TextInputLayout) login.get().findViewById(R.id.username)).getEditText().setText("me@example.com");
                ((TextInputLayout) login.get().findViewById(R.id.password)).getEditText().setText("secret");
                login.get().findViewById(R.id.login).performClick();
                Device.settle();
                shadowOf(cloudList).receiveResult(new Intent(cloudList, MegaLoginActivity.class),
                        Activity.RESULT_OK, shadowOf(login.get()).getResultIntent());
            }
        });
    }

    @Test
    public void yandexDisk() throws Exception {
        runsTheFileJobs("Yandex Disk", "Yandex Drive", "yandex", new SignIn() {
            @Override
            public void finish(CloudListActivity cloudList) throws Exception {
                YandexDiskServer.start();
                YandexWebViewActivity signIn = Robolectric.buildActivity(YandexWebViewActivity.class,
                        Device.nextStarted(YandexWebViewActivity.class)).setup().get();
                // The sign-in page ends by redirecting to an address that carries the token.
                WebView page = (WebView) signIn.findViewById(R.id.webView);
                shadowOf(page).getWebViewClient().onPageStarted(page,
                        "https://oauth.yandex.com/verification_code#access_token=token-1&token_type=bearer", null);
            }
        });
    }

    @Test
    public void dropbox() throws Exception {
        runsTheFileJobs("Dropbox", "Dropbox", "dropbox", new SignIn() {
            @Override
            public void finish(CloudListActivity cloudList) throws Exception {
                DropboxServer.start();
                ActivityController<AuthActivity> signIn = Robolectric.buildActivity(AuthActivity.class,
                        Device.nextStarted(AuthActivity.class)).setup();
                Device.settle();
                // Dropbox's page comes back to the app with the token and the state it was given.
                Uri page = Device.nextStarted(Intent.ACTION_VIEW).getData();
                signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-APP_KEY://1/connect?oauth_token=oauth2:"
                        + "&oauth_token_secret=token-1&uid=1&state=" + page.getQueryParameter("state"))));
                cloudList.refresh();
            }
        });
    }

    @Test
    public void googleDrive() throws Exception {
        // The device holds the Google account the picker offers.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@gmail.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        runsTheFileJobs("Google Drive", "Google Drive", "drive", new SignIn() {
            @Override
            public void finish(CloudListActivity cloudList) throws Exception {
                DriveServer.start();
                shadowOf(cloudList).receiveResult(Device.nextStarted("com.google.android.gms.common.account.CHOOSE_ACCOUNT"),
                        Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"));
            }
        });
        // Tapped again, the chosen account opens in one explorer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Device.tap(Robolectric.buildActivity(CloudListActivity.class).setup().get(), "Google Drive");
        assertTrue(Device.nextStarted(ExplorerActivity.class) != null && Device.nextStarted(ExplorerActivity.class) == null);
    }

    /**
     * A file moved from Box and from One Drive into a device folder arrives there and leaves the account;
     * Box files copied into One Drive folders go up under their own names.
     */
    @Test
    public void movesFromBoxAndOneDriveToTheDevice() throws Exception {
        System.setProperty("stubs.cloud.root", cloud.getRoot().getPath());
        File inbox = Device.put(new File(Device.storage(), "Inbox/x"), 0).getParentFile();
        for (String[] service : new String[][] {{"Box", "box"}, {"One Drive", "onedrive"}}) {
            File store = new File(cloud.getRoot(), service[1]);
            Device.put(new File(store, "Depot/base.txt"), 10);
            Robolectric.buildActivity(DashboardActivity.class).setup().get().findViewById(R.id.addCloud).performClick();
            Device.tap(Robolectric.buildActivity(CloudListActivity.class, Device.nextStarted(CloudListActivity.class)).setup().get(), service[0]);
            ExplorerScreen explorer = ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
            explorer.tap("Depot");
            explorer.select("base.txt");
            explorer.menu("Move");
            ExplorerScreen device = ExplorerScreen.open(inbox);
            device.menu("Paste");
            device.runServices();
            assertEquals(10, new File(inbox, "base.txt").length());
            assertFalse(new File(store, "Depot/base.txt").exists());
            if (service[1].equals("box")) {
                // Names taken on the device: the Box files arrive under free names, as the device's paste gives them.
                Device.put(new File(store, "Depot/base.txt"), 7);
                Device.put(new File(store, "Depot/NOTICE"), 7);
                Device.put(new File(inbox, "NOTICE"), 1);
                Device.put(new File(store, "Depot/Crates/crate-a.txt"), 3);
                Device.put(new File(inbox, "Crates"), 1);
                explorer.menu("Cancel");
                explorer.crumb("Depot");
                explorer.select("base.txt", "NOTICE", "Crates");
                explorer.menu("Move");
                device = ExplorerScreen.open(inbox);
                device.menu("Paste");
                device.runServices();
                assertEquals(7, new File(inbox, "base(1).txt").length());
                assertEquals(7, new File(inbox, "NOTICE(1)").length());
                assertEquals(11, new File(inbox, "base.txt").length() + new File(inbox, "NOTICE").length());
                assertEquals(3, new File(inbox, "Crates(1)/crate-a.txt").length());
            }
            assertTrue(new File(inbox, "base.txt").delete());
        }
        // Box to One Drive: a name taken there fails and the paste goes on; a file staged again keeps its name.
        File oneDrive = new File(cloud.getRoot(), "onedrive");
        Device.put(new File(cloud.getRoot(), "box/Porch8/bulb.txt"), 4);
        Device.put(new File(cloud.getRoot(), "box/Porch8/lamp"), 4);
        Device.put(new File(oneDrive, "Porch/bulb.txt"), 1);
        Device.put(new File(oneDrive, "Hall/x"), 0);
        ExplorerScreen box = openFromTheDashboard("Box");
        box.tap("Porch8");
        for (String folder : new String[] {"Porch", "Hall"}) {
            box.select("bulb.txt", "lamp");
            box.menu("Copy");
            ExplorerScreen target = openFromTheDashboard("One Drive");
            target.tap(folder);
            target.menu("Paste");
            Service paste = target.runServices();
            Device.waitFor(() -> shadowOf(paste).isStoppedBySelf());
            box.menu("Cancel");
        }
        assertEquals(5, new File(oneDrive, "Porch/bulb.txt").length() + new File(oneDrive, "Porch/lamp").length());
        String[] hall = new File(oneDrive, "Hall").list();
        Arrays.sort(hall);
        assertArrayEquals(new String[] {"bulb.txt", "lamp", "x"}, hall);
    }

    /** A cloud file gone before its download: the copy service moves nothing and finishes. */
    @Test
    public void aFailedDownloadEndsTheMove() throws Exception {
        System.setProperty("stubs.cloud.root", cloud.getRoot().getPath());
        YandexDiskServer.start();
        File target = cloud.newFolder("device");
        Cloud yandex = new Cloud(null, "Yandex", "token-1", 4);
        new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession()
                .getCloudDao().insert(yandex);
        Intent move = new Intent(RuntimeEnvironment.getApplication(), CopyService.class)
                .putStringArrayListExtra("path_list", new ArrayList<>(Arrays.asList("/gone.txt")))
                .putStringArrayListExtra("fileName_list", new ArrayList<>(Arrays.asList("gone.txt")))
                .putStringArrayListExtra("rev_list", new ArrayList<>(Arrays.asList("")))
                .putExtra("copyTo", target.getPath()).putExtra("isCopy", false)
                .putExtra("copyFromDataSource", 4).putExtra("copyFromCloudId", yandex.getId().intValue());
        Service service = ExplorerScreen.startService(move);
        Device.settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, target.list().length);
    }

    /**
     * Signs in to the service (its entry in the cloud list, then signIn for a sign-in screen of its
     * own), finds the account's row on the dashboard and runs the jobs on the account's folder
     * "folder" under the stand-ins' root.
     */
    private void runsTheFileJobs(String service, String row, String folder, SignIn signIn) throws Exception {
        System.setProperty("stubs.cloud.root", cloud.getRoot().getPath());
        File store = new File(cloud.getRoot(), folder);
        Device.put(new File(store, "Documents/notes.txt"), 10);
        Device.put(new File(store, "Old/notes.txt"), 10);
        for (String name : new String[] {"readme.txt", "Alpha/a.txt", "Alpha/Beta/b.txt", "Media/m.txt", "report.pdf", "Scans/s.txt", "Archive/r.txt",
                "Desk/NOTICE", "Desk/Receipts/r.txt", "Desk/letter.rtf", "Desk/Build 1.5/b.txt"}) {
            Device.put(new File(store, name), 10);
        }
        // A folder of more items than a page of Drive's list holds (100).
        for (int i = 0; i < 101; i++) {
            Device.put(new File(store, "Alpha/p" + i), 0);
        }
        File storage = Device.storage();
        File song = Device.put(new File(storage, "Music/song.mp3"), 0);
        Files.write(song.toPath(), "la la la".getBytes("UTF-8"));
        Files.write(new File(storage, "Music/CHANGES").toPath(), "1.1: fixes".getBytes("UTF-8"));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.addCloud).performClick();
        CloudListActivity cloudList = Robolectric.buildActivity(CloudListActivity.class,
                Device.nextStarted(CloudListActivity.class)).setup().get();
        Device.tap(cloudList, service);
        if (signIn != null) {
            signIn.finish(cloudList);
        }
        // The sign-in opens the account in the explorer.
        ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));

        // The account is a row of the dashboard, which opens it.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        assertTrue(Device.texts(dashboard).toString(), Device.texts(dashboard).contains(row));
        Device.tap(dashboard, row);
        ExplorerScreen explorer = ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
        assertTrue(explorer.names().toString(), explorer.names().contains("Documents"));
        // No "Please wait" stays over the listing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (service.equals("Google Drive")) {
            // A refresh that Drive refuses (its folder is gone) keeps the listing shown, not an empty folder.
            File away = new File(cloud.getRoot(), "drive-away");
            assertTrue(store.renameTo(away) && store.createNewFile());
            explorer.menu("Show hidden files");
            Device.settle();
            explorer.settle();
            assertTrue(explorer.names().toString(), explorer.names().contains("Documents"));
            assertTrue(store.delete() && away.renameTo(store));
            explorer.menu("Show hidden files");
            Device.settle();
            explorer.settle();
        }

        explorer.activity.findViewById(R.id.explorerCreateFolder).performClick();
        explorer.answer("Photos");
        Device.settle();
        explorer.settle();
        assertTrue(new File(store, "Photos").isDirectory());
        assertTrue(explorer.names().toString(), explorer.names().contains("Photos"));
        explorer.select("Old");
        explorer.menu("Delete");
        explorer.runServices();
        assertFalse(new File(store, "Old").exists());

        // Copy and move between folders of the account.
        explorer.select("readme.txt", "Alpha");
        explorer.menu("Copy");
        explorer.tap("Media");
        explorer.menu("Paste");
        Service copy = explorer.runServices();
        Device.waitFor(() -> shadowOf(copy).isStoppedBySelf());
        assertTrue(new File(store, "Media/readme.txt").isFile() && new File(store, "Media/Alpha/a.txt").isFile());
        assertTrue(new File(store, "Media/Alpha/Beta/b.txt").isFile());
        assertEquals(103, new File(store, "Media/Alpha").list().length);
        assertTrue(new File(store, "readme.txt").isFile() && new File(store, "Alpha/a.txt").isFile());
        explorer.activity.onBackPressed();
        explorer.settle();
        if (service.equals("Google Drive")) {
            // A folder copied into its own sub-folder: the copy holds the folder's items once.
            explorer.select("Alpha");
            explorer.menu("Copy");
            explorer.tap("Alpha");
            // Drive gives a page short of the listing's pageSize (1000): the listing follows nextPageToken.
            assertEquals(103, ((RecyclerView) explorer.activity.findViewById(R.id.explorerRecycler)).getAdapter().getItemCount());
            explorer.tap("Beta");
            explorer.menu("Paste");
            Service nested = explorer.runServices();
            Device.waitFor(() -> shadowOf(nested).isStoppedBySelf());
            assertEquals(103, new File(store, "Alpha/Beta/Alpha").list().length);
            assertArrayEquals(new String[] {"b.txt"}, new File(store, "Alpha/Beta/Alpha/Beta").list());
            explorer.activity.onBackPressed();
            explorer.settle();
            explorer.activity.onBackPressed();
            explorer.settle();
            // Moved to the device, a folder of more items than a page arrives whole at every level.
            explorer.select("Alpha");
            explorer.menu("Move");
            ExplorerScreen drop = ExplorerScreen.open(Device.put(new File(storage, "Drop/x"), 0).getParentFile());
            drop.menu("Paste");
            Service move = drop.runServices();
            Device.waitFor(() -> shadowOf(move).isStoppedBySelf());
            assertEquals(103, new File(storage, "Drop/Alpha").list().length);
            assertEquals(103, new File(storage, "Drop/Alpha/Beta/Alpha").list().length);
            explorer.menu("Cancel");
            // A folder one of whose items can't arrive (the device holds a folder of its name) stays on Drive.
            Device.put(new File(store, "Crate/c.txt"), 4);
            Device.put(new File(storage, "Drop/Crate/c.txt/x"), 0);
            ExplorerScreen root = openFromTheDashboard(row);
            root.select("Crate");
            root.menu("Move");
            drop = ExplorerScreen.open(new File(storage, "Drop"));
            drop.menu("Paste");
            Service crate = drop.runServices();
            Device.waitFor(() -> shadowOf(crate).isStoppedBySelf());
            assertTrue(new File(store, "Crate/c.txt").isFile());
            root.menu("Cancel");
        }
        if (service.equals("One Drive")) {
            // A file removed from the service before Paste: the copy service ends and nothing arrives.
            explorer.select("readme.txt");
            explorer.menu("Copy");
            assertTrue(new File(store, "readme.txt").delete());
            explorer.tap("Documents");
            explorer.menu("Paste");
            Service failed = explorer.runServices();
            Device.waitFor(() -> shadowOf(failed).isStoppedBySelf());
            assertFalse(new File(store, "Documents/readme.txt").exists());
            explorer.activity.onBackPressed();
            explorer.settle();
        }
        explorer.select("report.pdf", "Scans");
        explorer.menu("Move");
        explorer.tap("Archive");
        explorer.menu("Paste");
        explorer.runServices();
        assertTrue(new File(store, "Archive/report.pdf").isFile() && new File(store, "Archive/Scans/s.txt").isFile());
        assertFalse(new File(store, "report.pdf").exists() || new File(store, "Scans").exists());
        explorer.activity.onBackPressed();
        explorer.settle();
        // From a sub-folder into the root: a file without an extension, a folder with a dot in its name.
        fromDeskToTheRoot(explorer, "Copy", "NOTICE", "Receipts");
        assertTrue(new File(store, "NOTICE").isFile() && new File(store, "Receipts/r.txt").isFile());
        assertTrue(new File(store, "Desk/NOTICE").isFile() && new File(store, "Desk/Receipts/r.txt").isFile());
        fromDeskToTheRoot(explorer, "Move", "letter.rtf", "Build 1.5");
        assertTrue(new File(store, "letter.rtf").isFile() && new File(store, "Build 1.5/b.txt").isFile());
        assertFalse(new File(store, "Desk/letter.rtf").exists() || new File(store, "Desk/Build 1.5").exists());
        // A folder with a dot in its name opens as a folder, a file without an extension in a viewer.
        explorer.tap("Build 1.5");
        assertEquals(Arrays.asList("b.txt"), explorer.names());
        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.tap("NOTICE");
        explorer.runServices();
        assertEquals("NOTICE", new File(Device.nextStarted(Intent.ACTION_VIEW).getData().getPath()).getName());

        // Upload: copy on the device, paste in the cloud's new folder; each file keeps its name.
        Device.put(new File(store, "Photos/Trip 1.2/t.txt"), 10);
        // More entries than Yandex Disk answers unless asked (20).
        for (int i = 0; i < 21; i++) {
            Device.put(new File(store, "Photos/Trip 1.2/p" + i), 0);
        }
        ExplorerScreen music = ExplorerScreen.open(song.getParentFile());
        music.select("song.mp3", "CHANGES");
        music.menu("Copy");
        explorer.tap("Photos");
        Device.settle();
        explorer.menu("Paste");
        explorer.runServices();
        assertArrayEquals("la la la".getBytes("UTF-8"), Files.readAllBytes(new File(store, "Photos/song.mp3").toPath()));
        assertArrayEquals("1.1: fixes".getBytes("UTF-8"), Files.readAllBytes(new File(store, "Photos/CHANGES").toPath()));
        Device.settle();
        explorer.settle();
        assertTrue(explorer.names().toString(), explorer.names().contains("song.mp3"));

        // Download: copy in the cloud, paste on the device; a file without an extension arrives as a file,
        // a folder with its items.
        explorer.select("song.mp3", "CHANGES", "Trip 1.2");
        explorer.menu("Copy");
        if (service.equals("Yandex Disk") || service.equals("Mega Cloud")) {
            // Names taken on the device by a shorter and a longer file: the cloud's bytes replace them.
            Device.put(new File(storage, "Back/song.mp3"), 3);
            Device.put(new File(storage, "Back/CHANGES"), 20);
        }
        ExplorerScreen downloads = ExplorerScreen.open(Device.put(new File(storage, "Back/x"), 0).getParentFile());
        downloads.menu("Paste");
        downloads.runServices();
        assertArrayEquals("la la la".getBytes("UTF-8"), Files.readAllBytes(new File(storage, "Back/song.mp3").toPath()));
        assertArrayEquals("1.1: fixes".getBytes("UTF-8"), Files.readAllBytes(new File(storage, "Back/CHANGES").toPath()));
        assertEquals(10, new File(storage, "Back/Trip 1.2/t.txt").length());
        assertEquals(22, new File(storage, "Back/Trip 1.2").list().length);
        if (service.matches("Yandex Disk|Mega Cloud")) {
            // A device file holds a folder's name: the folder arrives under a free one, "Bins(1)", with its items.
            Device.put(new File(store, "Photos/Bins/bin-1.txt"), 3);
            Device.put(new File(store, "Photos/Bins/Deep/bin-2.txt"), 4);
            Device.put(new File(storage, "Back/Bins"), 1);
            // On Yandex a device folder holds the name of a file in a moved folder: the file arrives under a free one, "Lid(1)".
            Device.put(new File(store, "Photos/Boxes/Lid"), 5);
            Device.put(new File(storage, service.equals("Yandex Disk") ? "Back/Boxes/Lid/n.txt" : "Back/Boxes/n.txt"), 1);
            explorer.menu("Cancel");
            explorer.crumb("Photos");
            explorer.select("Bins", "Boxes");
            explorer.menu("Move");
            downloads = ExplorerScreen.open(new File(storage, "Back"));
            downloads.menu("Paste");
            downloads.runServices();
            assertEquals(8, new File(storage, "Back/Bins").length() + new File(storage, "Back/Bins(1)/bin-1.txt").length()
                    + new File(storage, "Back/Bins(1)/Deep/bin-2.txt").length());
            assertEquals(5, new File(storage, service.equals("Yandex Disk") ? "Back/Boxes/Lid(1)" : "Back/Boxes/Lid").length());
        }

        explorer.menu("Cancel");
        explorer.rowMenu("song.mp3", "Rename");
        explorer.answer("tune.mp3");
        Device.settle();
        assertTrue(new File(store, "Photos/tune.mp3").isFile());
        assertFalse(new File(store, "Photos/song.mp3").exists());

        explorer.settle();
        explorer.select("tune.mp3", "CHANGES");
        explorer.menu("Delete");
        explorer.runServices();
        assertFalse(new File(store, "Photos/tune.mp3").exists() || new File(store, "Photos/CHANGES").exists());
        explorer.tap("Trip 1.2");
        assertEquals(22, explorer.names().size());
        explorer.activity.onBackPressed();
        explorer.settle();
        // A device folder moved onto a folder name the cloud refuses stays on the device; the next item goes up.
        // Mega merges folders but refuses a file onto one: its device item is a file of the folder's name.
        File trip = Device.put(new File(storage, service.equals("Mega Cloud") ? "Music/Trip 1.2" : "Music/Trip 1.2/t.txt"), 1);
        music = ExplorerScreen.open(song.getParentFile());
        music.select("Trip 1.2", "song.mp3");
        music.menu("Move");
        ExplorerScreen photos = openFromTheDashboard(row);
        photos.tap("Photos");
        photos.menu("Paste");
        photos.runServices();
        assertTrue(trip.isFile() && new File(store, "Photos/song.mp3").isFile());
        if (service.equals("One Drive")) {
            // A device file moved onto a name Photos holds as a folder stays on the device; the next item goes up.
            Device.put(new File(storage, "Farm/Trip 1.2"), 2);
            ExplorerScreen farm = ExplorerScreen.open(Device.put(new File(storage, "Farm/yy.txt"), 1).getParentFile());
            farm.select("Trip 1.2", "yy.txt");
            farm.menu("Move");
            explorer.crumb("Photos");
            explorer.menu("Paste");
            explorer.runServices();
            assertTrue(new File(storage, "Farm/Trip 1.2").isFile() && new File(store, "Photos/yy.txt").isFile());
        }

        // Search from the emptied folder, where the source has it (Yandex's has none); Drive's
        // searches the root's children.
        if (!service.equals("Yandex Disk")) {
            explorer.search("build");
            explorer.tap("Build 1.5");
            assertEquals(Arrays.asList("b.txt"), explorer.names());
            explorer.search("docu");
            assertEquals(Arrays.asList("Documents"), explorer.names());
            assertEquals(View.GONE, explorer.activity.findViewById(R.id.explorerCreateFolder).getVisibility());
            // A refresh shows the results again.
            explorer.menu("Show hidden files");
            Device.settle();
            explorer.settle();
            assertEquals(Arrays.asList("Documents"), explorer.names());
            if (service.equals("Google Drive")) {
                // More results than a page of Drive's list holds: the search follows nextPageToken.
                for (int i = 0; i < 101; i++) {
                    Device.put(new File(store, "zed" + i), 0);
                }
                explorer.search("zed");
                assertEquals(101, ((RecyclerView) explorer.activity.findViewById(R.id.explorerRecycler)).getAdapter().getItemCount());
            }
        }

        // Signing out drops this account only: another of the same service stays.
        CloudDao clouds = new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession().getCloudDao();
        clouds.insert(new Cloud(null, "other@example.com", "token-2", clouds.loadAll().get(0).getDatasource()));
        explorer.menu("Sign out");
        List<Cloud> left = clouds.loadAll();
        assertEquals(1, left.size());
        assertEquals("other@example.com", left.get(0).getEmail());
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        assertFalse(Device.texts(dashboard).toString(), Device.texts(dashboard).contains(row));
    }

    private static ExplorerScreen openFromTheDashboard(String row) throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        Device.tap(dashboard, row);
        return ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
    }

    /** Copies or moves (the command) the named items of the root's folder "Desk" into the root. */
    private static void fromDeskToTheRoot(ExplorerScreen explorer, String command, String... names) throws Exception {
        explorer.tap("Desk");
        explorer.select(names);
        explorer.menu(command);
        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.menu("Paste");
        explorer.runServices();
    }

    interface SignIn {
        void finish(CloudListActivity cloudList) throws Exception;
    }
}
