package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the file actions rest on: names on paste, the way back from the trash. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** A paste never overwrites: a taken name gets a counter, whatever its extension's case, or none. */
    @Test
    public void pasteGivesTakenNamesACounter() throws Exception {
        File storage = Device.storage();
        write(new File(storage, "Src/a.txt"), "new a");
        write(new File(storage, "Src/Photo.JPG"), "new photo");
        write(new File(storage, "Src/README"), "new readme");
        write(new File(storage, "Src/Docs/x.txt"), "x");
        write(new File(storage, "Dst/a.txt"), "old a");
        write(new File(storage, "Dst/Photo.JPG"), "old photo");
        write(new File(storage, "Dst/README"), "old readme");
        write(new File(storage, "Dst/Docs/y.txt"), "y");

        ExplorerScreen explorer = ExplorerScreen.open(storage);
        explorer.tap("Src");
        explorer.select("Docs", "a.txt", "Photo.JPG", "README");
        explorer.menu("Copy");
        explorer.activity.onBackPressed();
        explorer.settle();
        explorer.tap("Dst");
        explorer.menu("Paste");
        explorer.runServices();

        File dst = new File(storage, "Dst");
        assertEquals(new TreeSet<>(Arrays.asList("Docs", "Docs (1)", "a.txt", "a(1).txt", "Photo.JPG", "Photo(1).JPG",
                "README", "README(1)")), new TreeSet<>(Arrays.asList(dst.list())));
        assertEquals("old a", read(new File(dst, "a.txt")));
        assertEquals("new a", read(new File(dst, "a(1).txt")));
        assertEquals("new readme", read(new File(dst, "README(1)")));
        assertArrayEquals(new String[] {"x.txt"}, new File(dst, "Docs (1)").list());
    }

    /** Undo puts each trashed file back where it was, even when the trash held its name already. */
    @Test
    public void undoPutsTrashedFilesBack() throws Exception {
        File storage = Device.storage();
        write(new File(storage, "A/a.txt"), "from A");
        write(new File(storage, "B/a.txt"), "from B");

        ExplorerScreen a = ExplorerScreen.open(new File(storage, "A"));
        a.select("a.txt");
        a.menu("Delete");
        a.runServices();
        ExplorerScreen b = ExplorerScreen.open(new File(storage, "B"));
        b.select("a.txt");
        b.menu("Delete");
        b.runServices();

        ExplorerScreen bin = ExplorerScreen.openCategory("thrash_bin");
        bin.select("a.txt", "a(1).txt");
        bin.menu("Undo");

        assertEquals(Arrays.asList(), bin.names());
        assertEquals("from A", read(new File(storage, "A/a.txt")));
        assertEquals("from B", read(new File(storage, "B/a.txt")));
    }
}
