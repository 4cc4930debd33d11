package com.elmeno.app.gmfilemanager.wifitransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.choose.ChooseActivity;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.wifitransfer.main.WifiMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Two Wi-Fi transfer screens in one process on 127.0.0.1 (the first opened from the dashboard's drawer): one sends the files picked in the
 * chooser (ports 6666 and 1903, fixed by the protocol), the other receives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // the chooser's storage tab shows every row of the root at once
public class WifiTransferTest {

    @Test
    public void sendsTwiceWithTheNicknameAndKeepsTheHistory() throws Exception {
        File storage = Device.storage();
        File a = write(new File(storage, "a.bin"), 100_000, 1);
        new File(storage, "Docs").mkdirs();
        File b = write(new File(storage, "Docs/b.txt"), 3_000, 2);
        File sunset = write(new File(storage, "sunset.jpg"), 5_000, 3);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        WifiMainActivity sender = Drawer.start(dashboard, "Wi-Fi transfer", WifiMainActivity.class).setup().get();
        WifiMainActivity receiver = Robolectric.buildActivity(WifiMainActivity.class).setup().get();

        transfer(sender, receiver, "a.bin", "Docs", "b.txt");
        File received = new File(Environment.getExternalStorageDirectory(), "AirTransfer");
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(received, "a.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(received, "b.txt").toPath()));

        // The nickname set in the settings names the next transfer; its files keep the first ones. A pick
        // made before anyone received the one waiting takes its place; a file ticked in two tabs goes once.
        sender.findViewById(R.id.wifi_settings).performClick();
        WifiSettingsActivity settings = Robolectric.buildActivity(WifiSettingsActivity.class, Device.nextStarted(WifiSettingsActivity.class)).setup().get();
        EditTextPreference nickname = (EditTextPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.content_fragment)).findPreference("wifi_name");
        nickname.setText("Kitchen tablet");
        assertEquals("Kitchen tablet", nickname.getSummary());
        pick(sender, "a.bin");
        transfer(sender, receiver, "sunset.jpg", "Docs", "b.txt", "Images", "sunset.jpg");
        assertArrayEquals(Files.readAllBytes(sunset.toPath()), Files.readAllBytes(new File(received, "sunset.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(received, "b(1).txt").toPath()));
        assertFalse(new File(received, "a(1).bin").exists());
        assertFalse(new File(received, "sunset(1).jpg").exists());

        // Newest first; both screens share this device's history and nickname.
        List<String> history = history(sender);
        assertEquals(Arrays.asList("Received as Kitchen tablet: 2 file(s)", "Sent as Kitchen tablet: 2 file(s)"),
                sorted(history.subList(0, 2)));
        assertEquals(Arrays.asList("Received as My phone: 2 file(s)", "Sent as My phone: 2 file(s)"),
                sorted(history.subList(2, 4)));
    }

    @Test
    public void receiveFromWhereNothingSendsShowsTheFailure() throws Exception {
        Device.storage();
        WifiMainActivity receiver = Robolectric.buildActivity(WifiMainActivity.class).setup().get();
        ((EditText) receiver.findViewById(R.id.wifi_peer_address)).setText("127.0.0.1");
        receiver.findViewById(R.id.wifi_receive).performClick();
        String status = waitForStatus(receiver, "Nothing was transferred");
        assertTrue(status, status.contains("Connection refused"));
    }

    @Test
    public void aSendWhosePortIsTakenSaysNothingWasSent() throws Exception {
        write(new File(Device.storage(), "a.bin"), 1_000, 1);
        WifiMainActivity sender = Robolectric.buildActivity(WifiMainActivity.class).setup().get();
        try (ServerSocket taken = new ServerSocket(6666)) {
            pick(sender, "a.bin");
            waitForStatus(sender, "Nothing was transferred");
        }
    }

    @Test
    public void chooserTitlesACustomCategoryByItsName() throws Exception {
        Device.storage();
        Device.put(new File(Device.storage(), "Pictures/shot.png"), 100);
        Device.put(new File(Device.storage(), ".trash/old.png"), 100);
        Category work = new Category();
        work.setStringName("Work");
        work.setStringId(0);
        work.setExtension("bin");
        work.setIsActive(1);
        work.setCategoryOrder(99);
        // New files, as the user turns it on among the categories.
        Category recent = new Category();
        recent.setStringName("new_files");
        recent.setStringId(R.string.new_files);
        recent.setIsActive(1);
        recent.setCategoryOrder(98);
        com.elmeno.app.gmfilemanager.db.CategoryDao categories = Robolectric.buildActivity(WifiMainActivity.class).setup().get().getDaoSession().getCategoryDao();
        categories.insert(work);
        categories.insert(recent);

        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        Device.settle();
        Device.tap(chooser, "Work");

        // The New files tab lists a recent picture, and not one in the trash.
        Device.tap(chooser, "New files");
        ViewPager pages = (ViewPager) chooser.findViewById(android.R.id.tabcontent);
        View page = chooser.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pages.getId() + ":" + pages.getCurrentItem()).getView();
        List<String> texts = Device.texts(page, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("shot.png") && !texts.contains("old.png"));
    }

    /** Sends the files tapped in the chooser from one screen and receives them on the other. */
    private static void transfer(WifiMainActivity sender, WifiMainActivity receiver, String... names) throws Exception {
        pick(sender, names);
        ((EditText) receiver.findViewById(R.id.wifi_peer_address)).setText("127.0.0.1");
        receiver.findViewById(R.id.wifi_receive).performClick();
        waitForStatus(receiver, "Transfer complete");
        waitForStatus(sender, "Transfer complete");
    }

    /**
     * Picks the files to send in the chooser, from its storage tab: a name on the page that shows is a row (a folder
     * opens, a file is ticked), any other is a tab.
     */
    private static void pick(WifiMainActivity sender, String... names) throws Exception {
        sender.findViewById(R.id.wifi_send).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sender).getNextStartedActivityForResult();
        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, request.intent).setup().get();
        Device.settle();
        Device.tap(chooser, "Internal storage");
        ViewPager pages = (ViewPager) chooser.findViewById(android.R.id.tabcontent);
        for (String name : names) {
            View page = chooser.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pages.getId() + ":" + pages.getCurrentItem()).getView();
            Device.tap(Device.find(page, name) != null ? page : chooser.getWindow().getDecorView(), name);
        }
        Device.tap(chooser, "Done");
        assertTrue(chooser.isFinishing());
        shadowOf(sender).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Waiting for the other device…", status(sender));
    }

    private static String waitForStatus(WifiMainActivity screen, String prefix) throws InterruptedException {
        for (int i = 0; i < 15 && !status(screen).startsWith(prefix); i++) {
            Device.settle();
        }
        assertTrue(status(screen), status(screen).startsWith(prefix));
        return status(screen);
    }

    private static String status(WifiMainActivity screen) {
        return ((TextView) screen.findViewById(R.id.wifi_status)).getText().toString();
    }

    /** The history's lines, without their dates. */
    private static List<String> history(WifiMainActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.wifi_history);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(String.valueOf(list.getAdapter().getItem(i)).replaceFirst(", .*:", ":"));
        }
        return lines;
    }

    private static List<String> sorted(List<String> lines) {
        List<String> copy = new ArrayList<>(lines);
        Collections.sort(copy);
        return copy;
    }

    private static File write(File file, int size, int seed) throws Exception {
        byte[] bytes = new byte[size];
        new java.util.Random(seed).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
