package com.elmeno.app.gmfilemanager.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.UsbStorageTest;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.DeviceDocuments;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.DropboxServer;

/**
 * FTP against a real FTP server (Apache FtpServer) on 127.0.0.1, from the dashboard's drawer: a server
 * is added (FTPView), opened from its saved row in the explorer, whose menus download, upload, copy, move,
 * search, make, rename and delete its files, and edited from the row's modify button (FTPTabbedView).
 */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static File keystore;
    private DefaultFtpServer server;
    private UpgradeHelper database;
    private File home;
    private int port;
    /** The sessions that transferred a file and are still connected. */
    private final Set<UUID> transfers = ConcurrentHashMap.newKeySet();

    /**
     * User "anna" (password "secret") logs in to her writable home /home below the server's root (no chroot, as
     * many servers are set up); explicit FTPS offered beside plain FTP.
     * Sub-folders are listed without modification times (MLSD facts Size and Type), as servers may.
     * The sessions that transfer a file are kept in transfers until they end.
     */
    @Before
    public void startServer() throws Exception {
        home = temp.newFolder("home");
        Device.put(new File(home, "Documents/notes.txt"), 100);
        Files.write(new File(home, "beach.jpg").toPath(), "jpeg bytes".getBytes());
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore());
        ssl.setKeystorePassword("secret");
        listener.setSslConfiguration(ssl.createSslConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anna");
        user.setPassword("secret");
        user.setHomeDirectory(temp.getRoot().getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        // Apache FtpServer answers MLST without the space that RFC 3659 puts before the facts
        // (commons-net needs it): its message takes the RFC's form.
        File messages = temp.newFolder("messages");
        Files.write(new File(messages, "FtpStatus.gen").toPath(),
                "250.MLST=\\n {output.msg}\\nRequested file action okay, completed.\n".getBytes());
        MessageResourceFactory messageFactory = new MessageResourceFactory();
        messageFactory.setCustomMessageDirectory(messages);
        factory.setMessageResource(messageFactory.createMessageResource());
        factory.getFtplets().put("facts", new DefaultFtplet() {
            @Override
            public FtpletResult onLogin(FtpSession session, FtpRequest request) throws FtpException {
                session.setAttribute("MLST.types", new String[] {"Size", "Type"});
                if (session.isLoggedIn()) {
                    session.getFileSystemView().changeWorkingDirectory("/home");
                }
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if (request.getCommand().matches("RETR|STOR")) {
                    transfers.add(session.getSessionId());
                }
                return super.beforeCommand(session, request);
            }

            @Override
            public FtpletResult onDisconnect(FtpSession session) {
                transfers.remove(session.getSessionId());
                return FtpletResult.DEFAULT;
            }
        });
        server = (DefaultFtpServer) factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        ExplorerScreen.closeAll();
        System.clearProperty("stubs.cloud.root");
        System.clearProperty("dropbox.api.url");
        server.stop();
        if (database != null) {
            database.close();
        }
    }

    private File keystore() throws Exception {
        if (keystore == null) {
            File file = new File(temp.getRoot().getParentFile(), "ftp-test-" + System.nanoTime() + ".p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "ftp",
                    "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2").inheritIO().start();
            assertEquals(0, keytool.waitFor());
            file.deleteOnExit();
            keystore = file;
        }
        return keystore;
    }

    @Test
    public void addsAServerFromTheDrawerAndRefusesAnEmptyPort() throws Exception {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        FTPView form = fill(dashboard.get(), "Add FTP server", "secret");
        ((EditText) form.findViewById(R.id.ftpPort)).setText("");
        form.findViewById(R.id.addFTPButton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.ftpPort)).getError());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        form.findViewById(R.id.addFTPButton).performClick();
        // The connect opens the server in the explorer, and the server is a row of the drawer.
        assertEquals(Arrays.asList("Documents", "beach.jpg"), ExplorerScreen.open(startedExplorer()).names());
        assertEquals(port, db().getFtpDao().loadAll().get(0).getPort());
        assertEquals(1, db().getFtpDao().loadAll().size());
        // Back to the dashboard, whose drawer lists the server.
        dashboard.pause().stop().restart().resume();
        Drawer.open(dashboard.get());
        // The drawer stayed open: a frame lays its lists out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(Device.texts(dashboard.get().findViewById(R.id.navFtpList), new ArrayList<String>()).contains("Home server"));
    }

    @Test
    public void addsAnExplicitFtpsServerAndListsIt() throws Exception {
        FTPView form = fill(dashboard(), "Add FTPS server", "secret");
        ((RadioGroup) form.findViewById(R.id.ftpExpRadioGroup)).check(R.id.explicit);
        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        form.findViewById(R.id.addFTPButton).performClick();
        assertEquals(Arrays.asList("Documents", "beach.jpg"), ExplorerScreen.open(startedExplorer()).names());
        assertEquals(3, db().getFtpDao().loadAll().get(0).getConnectionType());
    }

    @Test
    public void downloadsAndUploadsTheSameBytes() throws Exception {
        Files.write(new File(home, "Documents/CHANGELOG").toPath(), "v1".getBytes());
        ExplorerScreen explorer = openSaved("secret");
        File downloads = Device.put(new File(Device.storage(), "Download/notes.txt"), 0);
        Files.write(downloads.toPath(), "new notes".getBytes());

        explorer.select("beach.jpg");
        explorer.menu("Copy");
        ExplorerScreen device = ExplorerScreen.open(downloads.getParentFile());
        device.menu("Paste");
        device.runServices();
        assertArrayEquals(bytes(new File(home, "beach.jpg")), bytes(new File(downloads.getParentFile(), "beach.jpg")));

        // A newer notes.txt replaces the server's one.
        explorer.menu("Cancel");
        device.settle();
        device.select("notes.txt");
        device.menu("Copy");
        explorer.tap("Documents");
        explorer.menu("Paste");
        explorer.runServices();
        assertArrayEquals(bytes(downloads), bytes(new File(home, "Documents/notes.txt")));
        // Each transfer hangs up when done.
        Device.waitFor(transfers::isEmpty);

        // A move to the device of a file without an extension takes it off the server.
        explorer.select("CHANGELOG");
        explorer.menu("Move");
        device = ExplorerScreen.open(downloads.getParentFile());
        device.menu("Paste");
        device.runServices();
        assertArrayEquals("v1".getBytes(), bytes(new File(downloads.getParentFile(), "CHANGELOG")));
        assertFalse(new File(home, "Documents/CHANGELOG").exists());

        // Into the top folder (the login folder): a folder copied from the device, files moved from it.
        Device.put(new File(downloads.getParentFile(), "Album v2.1/cover.jpg"), 10);
        explorer.menu("Cancel");
        device = ExplorerScreen.open(downloads.getParentFile());
        device.select("Album v2.1");
        device.menu("Copy");
        explorer.crumb("127.0.0.1");
        explorer.menu("Paste");
        explorer.runServices();
        device.menu("Cancel");
        device.select("CHANGELOG", "notes.txt");
        device.menu("Move");
        explorer.crumb("127.0.0.1");
        explorer.menu("Paste");
        explorer.runServices();
        assertTrue(new File(home, "Album v2.1/cover.jpg").isFile() && new File(home, "notes.txt").isFile());
        assertArrayEquals("v1".getBytes(), bytes(new File(home, "CHANGELOG")));

        // A name the server refuses (its folder's): the moved file stays on the device.
        Device.put(new File(downloads.getParentFile(), "Documents"), 3);
        device = ExplorerScreen.open(downloads.getParentFile());
        device.select("Documents");
        device.menu("Move");
        explorer.crumb("127.0.0.1");
        explorer.menu("Paste");
        explorer.runServices();
        assertEquals(3, new File(downloads.getParentFile(), "Documents").length());

        // A file gone from the server before its move is pasted: nothing arrives for it, the next
        // file still moves and the copy service ends.
        explorer.select("beach.jpg", "notes.txt");
        explorer.menu("Move");
        new File(home, "beach.jpg").delete();
        File pictures = new File(Device.storage(), "Pictures");
        pictures.mkdirs();
        device = ExplorerScreen.open(pictures);
        device.menu("Paste");
        Service move = device.runServices();
        Device.waitFor(() -> shadowOf(move).isStoppedBySelf());
        assertFalse(new File(pictures, "beach.jpg").exists());
        assertArrayEquals("new notes".getBytes(), bytes(new File(pictures, "notes.txt")));
    }

    /** A sub-folder's listing carries no modification times (see startServer); the folders share one session. */
    @Test
    public void makesRenamesAndDeletesThroughTheMenus() throws Exception {
        ExplorerScreen explorer = openSaved("secret");
        assertEquals(Arrays.asList("Documents", "beach.jpg"), explorer.names());
        explorer.tap("Documents");
        assertEquals(Arrays.asList("notes.txt"), explorer.names());
        assertEquals(1, server.getServerContext().getFtpStatistics().getCurrentLoginNumber());
        explorer.activity.findViewById(R.id.explorerCreateFolder).performClick();
        explorer.answer("Photos");
        Device.waitFor(() -> new File(home, "Documents/Photos").isDirectory());
        Device.settle();
        explorer.settle();
        assertEquals(Arrays.asList("Photos", "notes.txt"), explorer.names());

        explorer.rowMenu("notes.txt", "Rename");
        explorer.answer("todo.txt");
        Device.waitFor(() -> new File(home, "Documents/todo.txt").exists());
        assertFalse(new File(home, "Documents/notes.txt").exists());

        // A file without an extension, a folder with a dot in its name (and a folder in it).
        Device.put(new File(home, "LICENSE"), 10);
        Device.put(new File(home, "Release 2.0/docs/guide.txt"), 10);
        explorer.crumb("127.0.0.1");
        explorer.select("Documents", "LICENSE", "Release 2.0");
        explorer.menu("Delete");
        explorer.runServices();
        Device.waitFor(() -> !new File(home, "Documents").exists());
        assertFalse(new File(home, "LICENSE").exists() || new File(home, "Release 2.0").exists());
        assertTrue(new File(home, "beach.jpg").exists());
    }

    @Test
    public void editsThePortFromTheSavedRow() throws Exception {
        Ftp row = save("secret");
        row.setPort(2121);
        db().getFtpDao().update(row);
        DashboardActivity dashboard = dashboard();
        Drawer.open(dashboard);
        ((RecyclerView) dashboard.findViewById(R.id.navFtpList)).getChildAt(0).findViewById(R.id.modifyButton).performClick();
        FTPTabbedView edit = Robolectric.buildActivity(FTPTabbedView.class, Device.nextStarted(FTPTabbedView.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        edit.findViewById(R.id.connectButton).performClick();
        assertEquals(Arrays.asList("Documents", "beach.jpg"), ExplorerScreen.open(startedExplorer()).names());
        assertEquals(port, db().getFtpDao().load(row.getId()).getPort());
        assertEquals(1, db().getFtpDao().loadAll().size());
    }

    @Test
    public void reportsAWrongPasswordFromTheFormAndTheSavedRow() throws Exception {
        FTPView form = fill(dashboard(), "Add FTP server", "wrong");
        form.findViewById(R.id.addFTPButton).performClick();
        Device.waitFor(() -> "Login error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db().getFtpDao().loadAll().isEmpty());

        // A saved row whose password no longer holds: the listing says so and is not tried again.
        ShadowToast.reset();
        ExplorerScreen explorer = openSaved("wrong");
        Device.settle();
        assertEquals("Login error", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(2, server.getServerContext().getFtpStatistics().getTotalFailedLoginNumber());
        assertTrue(explorer.names().isEmpty());
    }

    /** The server has no copy command: a copy goes through the device, a move is a rename; each ends the copy service. */
    @Test
    public void copiesAndMovesBetweenFoldersOfTheServer() throws Exception {
        Device.put(new File(home, "Old stuff/Build 1.5/plan.v2.txt"), 10);
        Device.put(new File(home, "Old stuff/NOTICE"), 10);
        ExplorerScreen explorer = openSaved("secret");
        explorer.tap("Old stuff");
        explorer.select("Build 1.5", "NOTICE");
        explorer.menu("Copy");
        explorer.crumb("127.0.0.1");
        explorer.tap("Documents");
        explorer.menu("Paste");
        assertTrue(shadowOf(explorer.runServices()).isStoppedBySelf());
        assertTrue(new File(home, "Documents/Build 1.5/plan.v2.txt").isFile() && new File(home, "Documents/NOTICE").isFile());
        assertTrue(new File(home, "Old stuff/Build 1.5/plan.v2.txt").isFile() && new File(home, "Old stuff/NOTICE").isFile());

        explorer.select("notes.txt", "Build 1.5");
        explorer.menu("Move");
        explorer.crumb("127.0.0.1");
        explorer.menu("Paste");
        assertTrue(shadowOf(explorer.runServices()).isStoppedBySelf());
        assertTrue(new File(home, "notes.txt").isFile() && new File(home, "Build 1.5/plan.v2.txt").isFile());
        assertEquals(Arrays.asList("NOTICE"), Arrays.asList(new File(home, "Documents").list()));

        // A copy into the top folder.
        explorer.tap("Documents");
        explorer.select("NOTICE");
        explorer.menu("Copy");
        explorer.crumb("127.0.0.1");
        explorer.menu("Paste");
        explorer.runServices();
        assertTrue(new File(home, "NOTICE").isFile());
    }

    /** Search from a folder finds the names holding the word (any case) all over the server. */
    @Test
    public void searchesTheServerFromItsRoot() throws Exception {
        Device.put(new File(home, "Old stuff/Notes 2024/footnote"), 10);
        ExplorerScreen explorer = openSaved("secret");
        explorer.tap("Documents");
        explorer.search("note");
        assertEquals(Arrays.asList("Notes 2024", "notes.txt", "footnote"), explorer.names());
        explorer.tap("Notes 2024");
        assertEquals(Arrays.asList("footnote"), explorer.names());
    }

    /** A folder with a dot in its name opens as a folder, a file without an extension in a viewer, as do the search's hits. */
    @Test
    public void opensAFolderOrAFileByWhatItIs() throws Exception {
        Device.put(new File(home, "Release 2.0/Makefile"), 10);
        ExplorerScreen explorer = openSaved("secret");
        explorer.tap("Release 2.0");
        assertEquals(Arrays.asList("Makefile"), explorer.names());
        explorer.tap("Makefile");
        explorer.runServices();
        assertEquals(new File(Device.storage(), "Download/Makefile").getPath(), Device.nextStarted(Intent.ACTION_VIEW).getData().getPath());
        explorer.search("release");
        explorer.tap("Release 2.0");
        assertEquals(Arrays.asList("Makefile"), explorer.names());
    }

    /** The first server and the first cloud account both have the row id 1: a copy from one to the other still crosses, a sign-out leaves the other. */
    @Test
    @Config(shadows = UsbStorageTest.SecondVolume.class)
    public void copiesToTheCloudAccountWithTheServersRowId() throws Exception {
        File card = new File(temp.getRoot(), "sdcard1");
        UsbStorageTest.SecondVolume.volume = card;
        System.setProperty("stubs.cloud.root", temp.newFolder("cloud").getPath());
        DropboxServer.start();
        Cloud dropbox = new Cloud(null, "me@example.com", "token-1", 5);
        db().getCloudDao().insert(dropbox);
        ExplorerScreen explorer = openSaved("secret");
        assertEquals(dropbox.getId(), db().getFtpDao().loadAll().get(0).getId());
        explorer.select("beach.jpg");
        explorer.menu("Copy");
        ExplorerScreen cloud = ExplorerScreen.open(new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
                .putExtra("type", 5).putExtra("cloudId", dropbox.getId()));
        cloud.menu("Paste");
        cloud.runServices();
        assertArrayEquals(bytes(new File(home, "beach.jpg")), bytes(new File(DropboxServer.root(), "beach.jpg")));
        // Copied on to the SD card, granted on the paste, over a longer file of its name: the card holds Dropbox's bytes.
        Device.put(new File(card, "Photos/beach.jpg"), 40);
        Uri tree = DeviceDocuments.serve(card);
        cloud.select("beach.jpg");
        cloud.menu("Copy");
        ExplorerScreen photos = ExplorerScreen.open(new File(card, "Photos"));
        photos.menu("Paste");
        shadowOf(photos.activity).receiveResult(shadowOf(photos.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        photos.runServices();
        assertArrayEquals(bytes(new File(home, "beach.jpg")), bytes(new File(card, "Photos/beach.jpg")));

        // Sign out in the server's explorer leaves the account of the same row id.
        explorer.menu("Sign out");
        assertEquals("me@example.com", db().getCloudDao().load(dropbox.getId()).getEmail());
    }

    private static DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** FTPView as the drawer's entry starts it, filled in for this server. */
    private FTPView fill(DashboardActivity dashboard, String entry, String password) throws Exception {
        FTPView form = Drawer.start(dashboard, entry, FTPView.class).setup().get();
        ((EditText) form.findViewById(R.id.ftpAlias)).setText("Home server");
        ((EditText) form.findViewById(R.id.ftpHost)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        ((EditText) form.findViewById(R.id.ftpUserName)).setText("anna");
        ((EditText) form.findViewById(R.id.ftpPassword)).setText(password);
        return form;
    }

    /** A server row as the form saves it. */
    private Ftp save(String password) {
        Ftp ftp = new Ftp(null, "Home server", "127.0.0.1", port, "anna", password, 0, 0, "UTF-8");
        db().getFtpDao().insert(ftp);
        return ftp;
    }

    /** Saves a server row and opens it from the drawer's saved list, which starts the explorer. */
    private ExplorerScreen openSaved(String password) throws Exception {
        save(password);
        Intent started = Drawer.tap(dashboard(), "Home server");
        assertEquals(ExplorerActivity.class.getName(), started.getComponent().getClassName());
        return ExplorerScreen.open(started);
    }

    private static Intent startedExplorer() throws Exception {
        Intent[] started = new Intent[1];
        Device.waitFor(() -> (started[0] = Device.nextStarted(ExplorerActivity.class)) != null);
        return started[0];
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private DaoSession db() {
        if (database == null) {
            database = new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db");
        }
        return new DaoMaster(database.getWritableDb()).newSession();
    }
}
