package com.elmeno.app.gmfilemanager.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The storage analysis screen's trash row. */
@RunWith(RobolectricTestRunner.class)
public class AnalyseActivityTest {

    @Test
    public void emptyingTheTrashClearsItAsTheTrashBinDoes() throws Exception {
        File storage = Device.storage();
        trash(storage, "Docs", "a.txt");

        AnalyseActivity analyse = Robolectric.buildActivity(AnalyseActivity.class).setup().get();
        Device.settle();
        analyse.findViewById(R.id.trashCan).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle();
        assertEquals(Arrays.asList(), ExplorerScreen.openCategory("thrash_bin").names());

        // A file of the same name trashed afterwards from elsewhere goes back there on undo.
        trash(storage, "Work", "a.txt");
        ExplorerScreen bin = ExplorerScreen.openCategory("thrash_bin");
        bin.select("a.txt");
        bin.menu("Undo");
        assertTrue(new File(storage, "Work/a.txt").exists());
        assertFalse(new File(storage, "Docs/a.txt").exists());
    }

    private static void trash(File storage, String folder, String name) throws Exception {
        Device.put(new File(storage, folder + "/" + name), 10);
        ExplorerScreen docs = ExplorerScreen.open(new File(storage, folder));
        docs.select(name);
        docs.menu("Delete");
        docs.runServices();
    }
}
