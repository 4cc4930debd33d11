package com.elmeno.app.gmfilemanager.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.lanlazo.sdk.transfer.activity.SendActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The explorer's file actions, picked from its menu, on files of the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        File folder = new File(Device.storage(), "Download");
        File report = Device.put(new File(folder, "report.pdf"), 100);
        Device.put(new File(folder, "notes.txt"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(folder);

        explorer.select("report.pdf");
        explorer.menu("Share");

        Intent send = Device.nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals(report.getPath(), streams.get(0).getPath());
    }

    @Test
    public void informationShowsTheFilesPathAndSize() throws Exception {
        File folder = new File(Device.storage(), "Download");
        File report = Device.put(new File(folder, "report.pdf"), 2048);
        ExplorerScreen explorer = ExplorerScreen.open(folder);

        explorer.select("report.pdf");
        explorer.menu("Info");

        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = Device.texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
        assertEquals("report.pdf", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("Path: " + report.getPath() + "\nSize: 2"));
    }

    @Test
    public void shortcutOpensTheFolder() throws Exception {
        File music = new File(Device.storage(), "Music");
        Device.put(new File(music, "Rock/song.mp3"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(music);

        explorer.select("Rock");
        explorer.menu("Create shortcut");

        List<ShortcutInfo> pinned = explorer.activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Rock", pinned.get(0).getShortLabel().toString());
        assertEquals(Arrays.asList("song.mp3"), ExplorerScreen.open(pinned.get(0).getIntent()).names());
    }

    @Test
    public void soundsAreSetToTheSelectedSong() throws Exception {
        File folder = new File(Device.storage(), "Music");
        File song = Device.put(new File(folder, "song.mp3"), 100);
        ExplorerScreen explorer = ExplorerScreen.open(folder);

        explorer.select("song.mp3");
        explorer.menu("Set as ringtone");
        explorer.menu("Set as notification sound");
        explorer.menu("Set as alarm sound");

        assertEquals(song.getPath(), soundFile(explorer.activity, Settings.System.RINGTONE, "is_ringtone"));
        assertEquals(song.getPath(), soundFile(explorer.activity, Settings.System.NOTIFICATION_SOUND, "is_notification"));
        assertEquals(song.getPath(), soundFile(explorer.activity, Settings.System.ALARM_ALERT, "is_alarm"));
    }

    @Test
    public void sendToDeviceHandsTheFilesToTheTransferScreen() throws Exception {
        File folder = new File(Device.storage(), "Download");
        File report = Device.put(new File(folder, "report.pdf"), 100);
        File notes = Device.put(new File(folder, "notes.txt"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(folder);

        explorer.select("report.pdf", "notes.txt");
        explorer.menu("Send to device");

        Intent send = Device.nextStarted(SendActivity.class);
        assertArrayEquals(new File[] {notes, report}, (File[]) send.getSerializableExtra("file"));
    }

    /** The file of the media row a sound setting names, checking the row is flagged for that use. */
    private static String soundFile(ExplorerActivity explorer, String setting, String flag) {
        Uri uri = Uri.parse(Settings.System.getString(explorer.getContentResolver(), setting));
        try (Cursor cursor = explorer.getContentResolver().query(uri, new String[] {"_data", flag}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(1));
            return cursor.getString(0);
        }
    }
}
