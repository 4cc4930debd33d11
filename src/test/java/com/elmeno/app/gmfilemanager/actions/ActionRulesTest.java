package com.elmeno.app.gmfilemanager.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Which of the explorer's entries the menus offer, and for what. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {

    private static final List<String> SOUNDS = Arrays.asList("Set as ringtone", "Set as alarm sound", "Set as notification sound");

    @Test
    public void fileEntriesFollowTheSelection() throws Exception {
        File music = new File(Device.storage(), "Music");
        Device.put(new File(music, "Rock/live.mp3"), 10);
        Device.put(new File(music, "song.mp3"), 10);
        Device.put(new File(music, "lyrics.txt"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(music);

        // One song: its sounds, sharing, sending, tagging, its information; no shortcut to a file,
        // no sign-out on the device.
        explorer.select("song.mp3");
        List<String> menu = explorer.menuTitles();
        assertTrue(menu.toString(), menu.containsAll(SOUNDS));
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Share", "Send to device", "Tag", "Info")));
        assertFalse(menu.contains("Create shortcut"));
        assertFalse(menu.contains("Sign out"));

        // With a folder beside it: none of those; a folder is neither shared nor sent.
        explorer.tap("Rock");
        menu = explorer.menuTitles();
        for (String entry : Arrays.asList("Share", "Send to device", "Tag", "Info", "Create shortcut", "Set as ringtone")) {
            assertFalse(entry + " in " + menu, menu.contains(entry));
        }

        // The folder alone: a shortcut and its information, no sounds.
        explorer.tap("song.mp3");
        menu = explorer.menuTitles();
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Create shortcut", "Info", "Tag")));
        assertFalse(menu.contains("Share"));
        assertFalse(menu.contains("Set as ringtone"));

        // A text file: shared, but no sound.
        explorer.tap("Rock");
        explorer.tap("lyrics.txt");
        menu = explorer.menuTitles();
        assertTrue(menu.toString(), menu.contains("Share"));
        assertFalse(menu.contains("Set as ringtone"));
    }

    @Test
    public void informationOfAFolderCountsItsItems() throws Exception {
        File music = new File(Device.storage(), "Music");
        Device.put(new File(music, "Rock/live.mp3"), 10);
        Device.put(new File(music, "Rock/studio.mp3"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(music);

        explorer.select("Rock");
        explorer.menu("Info");

        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = Device.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).get(1);
        assertTrue(message, message.contains("Size: 2 items"));
    }

    @Test
    public void appManagerOffersTheAppEntriesOnly() throws Exception {
        Device.storage();
        Device.installApp("Notes", "com.example.notes", 4096);
        ExplorerScreen explorer = ExplorerScreen.openCategory("app_manager");

        List<String> menu = explorer.rowMenuTitles("Notes");
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Open", "Open in store", "Share", "Uninstall", "Back up")));
        for (String entry : Arrays.asList("Copy", "Delete", "Rename", "Info", "Tag", "Create shortcut", "Send to device")) {
            assertFalse(entry + " in " + menu, menu.contains(entry));
        }
    }
}
