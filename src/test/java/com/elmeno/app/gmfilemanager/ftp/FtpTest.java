package com.elmeno.app.gmfilemanager.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.ftp.fragments.RemoteAdvancedFragment;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.tasks.CopyService;
import com.elmeno.app.gmfilemanager.tasks.local.DeleteLocalTask;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;
import com.google.gson.Gson;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * FTP against a real FTP server (Apache FtpServer) on 127.0.0.1: a server is added from FTPView and
 * edited in FTPTabbedView; its files are listed, transferred, made, renamed and deleted through the
 * app's FtpDataSource, CopyService and DeleteLocalTask, reporting to the explorer's presenter.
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

    /**
     * User "anna" (password "secret") with a writable home; explicit FTPS offered beside plain FTP.
     * Sub-folders are listed without modification times (MLSD facts Size and Type), as servers may.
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
        user.setHomeDirectory(home.getPath());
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
            public FtpletResult onLogin(FtpSession session, FtpRequest request) {
                session.setAttribute("MLST.types", new String[] {"Size", "Type"});
                return FtpletResult.DEFAULT;
            }
        });
        server = (DefaultFtpServer) factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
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
    public void addsAServerFromTheFormAndRefusesAnEmptyPort() throws Exception {
        FTPView form = fill("anna", "secret");
        ((EditText) form.findViewById(R.id.ftpPort)).setText("");
        form.findViewById(R.id.addFTPButton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.ftpPort)).getError());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        form.findViewById(R.id.addFTPButton).performClick();
        Intent explorer = startedExplorer();

        List<Ftp> rows = db().getFtpDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(port, rows.get(0).getPort());
        assertEquals(10, explorer.getIntExtra("type", 0));
        assertEquals(rows.get(0).getId().intValue(), explorer.getExtras().get("ftpId"));
    }

    @Test
    public void addsAnExplicitFtpsServerAndListsIt() throws Exception {
        FTPView form = fill("anna", "secret");
        ((RadioGroup) form.findViewById(R.id.ftpTypeRadioGroup)).check(R.id.ftpsRadioButton);
        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        form.findViewById(R.id.addFTPButton).performClick();
        Intent explorer = startedExplorer();
        assertEquals(3, db().getFtpDao().loadAll().get(0).getConnectionType());

        assertEquals(Arrays.asList("Documents", "beach.jpg"), list(explorer.getIntExtra("ftpId", 0), ""));
    }

    @Test
    public void reportsAWrongPasswordOnceFromTheFormAndTheSource() throws Exception {
        FTPView form = fill("anna", "wrong");
        form.findViewById(R.id.addFTPButton).performClick();
        waitFor(() -> "Login error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db().getFtpDao().loadAll().isEmpty());

        // A saved row whose password no longer holds: the listing says so and is not tried again.
        ShadowToast.reset();
        ExplorerScreen explorer = ExplorerScreen.open(Device.storage());
        FtpDataSource source = new FtpDataSource(save("wrong"));
        source.setListener(presenter(explorer));
        List<String> before = explorer.names();
        source.getFilesAsync("", -1);
        waitFor(() -> "Login error".equals(ShadowToast.getTextOfLatestToast()));
        explorer.settle();
        Device.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(2, server.getServerContext().getFtpStatistics().getTotalFailedLoginNumber());
        assertEquals(before, explorer.names());
    }

    @Test
    public void editsThePortOfASavedServer() throws Exception {
        Ftp row = db().getFtpDao().load((long) save("secret"));
        row.setPort(2121);
        db().getFtpDao().update(row);
        // As the saved list's modify button starts it.
        FTPTabbedView edit = Robolectric.buildActivity(FTPTabbedView.class, new Intent()
                .putExtra("ftp", new Gson().toJson(row))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment advanced = null;
        for (Fragment page : edit.getSupportFragmentManager().getFragments()) {
            advanced = page instanceof RemoteAdvancedFragment ? page : advanced;
        }
        ((EditText) advanced.getView().findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        edit.findViewById(R.id.connectButton).performClick();
        Intent explorer = startedExplorer();

        assertEquals(port, db().getFtpDao().load(row.getId()).getPort());
        assertEquals(1, db().getFtpDao().loadAll().size());
        assertEquals(row.getId().intValue(), explorer.getExtras().get("ftpId"));
    }

    @Test
    public void listsTheServersFoldersAndFiles() throws Exception {
        int id = save("secret");
        assertEquals(Arrays.asList("Documents", "beach.jpg"), list(id, ""));
        assertEquals(Arrays.asList("notes.txt"), list(id, "Documents"));
    }

    @Test
    public void downloadsAndUploadsTheSameBytes() throws Exception {
        int id = save("secret");
        File downloads = new File(Device.storage(), "Download");
        downloads.mkdirs();
        copy(new Intent().putExtra("path_list", names("beach.jpg")).putExtra("fileName_list", names("beach.jpg"))
                .putExtra("copyTo", downloads.getPath()).putExtra("copyToDataSource", 1)
                .putExtra("copyFromDataSource", 10).putExtra("copyFromCloudId", id));
        assertArrayEquals(bytes(new File(home, "beach.jpg")), bytes(new File(downloads, "beach.jpg")));

        // A newer notes.txt replaces the server's one.
        File notes = new File(downloads, "notes.txt");
        Files.write(notes.toPath(), "new notes".getBytes());
        copy(new Intent().putExtra("path_list", names(notes.getPath())).putExtra("fileName_list", names("notes.txt"))
                .putExtra("copyTo", "Documents").putExtra("copyToDataSource", 10).putExtra("copyToCloudId", id)
                .putExtra("copyFromDataSource", 1));
        assertArrayEquals(bytes(notes), bytes(new File(home, "Documents/notes.txt")));
        // Each transfer hangs up when done.
        waitFor(() -> server.getServerContext().getFtpStatistics().getCurrentConnectionNumber() == 0);
        assertEquals(0, server.getServerContext().getFtpStatistics().getCurrentConnectionNumber());
    }

    @Test
    public void makesANewFolder() throws Exception {
        new FtpDataSource(save("secret")).create("Documents", "Photos");
        waitFor(() -> new File(home, "Documents/Photos").isDirectory());
        assertTrue(new File(home, "Documents/Photos").isDirectory());
    }

    @Test
    public void renamesAFile() throws Exception {
        ExplorerScreen explorer = ExplorerScreen.open(Device.storage());
        FtpDataSource source = new FtpDataSource(save("secret"));
        source.setListener(presenter(explorer));
        source.getFilesAsync("Documents", -1);
        for (int i = 0; i < 20 && !explorer.names().contains("notes.txt"); i++) {
            explorer.settle();
        }
        // The row as the source listed it: the path on the server in its name, the shown name in its path.
        FileItem notes = new FileItem();
        notes.setName("Documents/notes.txt");
        notes.setPath("notes.txt");
        source.rename(notes, "todo.txt");
        waitFor(() -> new File(home, "Documents/todo.txt").exists());
        assertEquals(Arrays.asList("todo.txt"), Arrays.asList(new File(home, "Documents").list()));
    }

    @Test
    public void deletesAFolderThroughTheDeleteService() throws Exception {
        int id = save("secret");
        ExplorerScreen.startService(new Intent(RuntimeEnvironment.getApplication(), DeleteLocalTask.class)
                .putExtra("path_list", names("Documents")).putExtra("filename_list", names("Documents"))
                .putExtra("deletePath", "").putExtra("datasource", 10).putExtra("deleteFromCloudId", id));
        waitFor(() -> !new File(home, "Documents").exists());
        assertFalse(new File(home, "Documents").exists());
        assertTrue(new File(home, "beach.jpg").exists());
    }

    /** FTPView as the drawer's FTP type starts it, filled in for this server. */
    private FTPView fill(String user, String password) {
        FTPView form = Robolectric.buildActivity(FTPView.class).setup().get();
        ((EditText) form.findViewById(R.id.ftpAlias)).setText("Home server");
        ((EditText) form.findViewById(R.id.ftpHost)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.ftpPort)).setText(String.valueOf(port));
        ((EditText) form.findViewById(R.id.ftpUserName)).setText(user);
        ((EditText) form.findViewById(R.id.ftpPassword)).setText(password);
        return form;
    }

    /** A server row as the form saves it; its id. */
    private int save(String password) {
        Ftp ftp = new Ftp(null, "Home server", "127.0.0.1", port, "anna", password, 0, 0, "UTF-8");
        return (int) db().getFtpDao().insert(ftp);
    }

    /** The names the explorer shows for a folder of the server, listed by FtpDataSource. */
    private List<String> list(int id, String path) throws Exception {
        ExplorerScreen explorer = ExplorerScreen.open(Device.storage());
        FtpDataSource source = new FtpDataSource(id);
        source.setListener(presenter(explorer));
        List<String> before = explorer.names();
        source.getFilesAsync(path, -1);
        for (int i = 0; i < 20 && explorer.names().equals(before); i++) {
            explorer.settle();
        }
        return explorer.names();
    }

    private static ExplorerView presenter(ExplorerScreen explorer) {
        return ReflectionHelpers.getField(explorer.activity, "presenter");
    }

    /** Runs the copy service with these extras and waits until it has stopped. */
    private static void copy(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyService.class).putExtras(extras)
                .putExtra("rev_list", names("")).putExtra("isCopy", true);
        CopyService service = (CopyService) ExplorerScreen.startService(intent);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Intent startedExplorer() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Device.nextStarted(ExplorerActivity.class)) != null);
        assertNotNull("no explorer started; toast: " + ShadowToast.getTextOfLatestToast(), started[0]);
        return started[0];
    }

    private static ArrayList<String> names(String... names) {
        return new ArrayList<>(Arrays.asList(names));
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

    /** Lets the app's threads and the main looper run until done holds, for at most 10 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
