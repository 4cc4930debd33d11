package com.elmeno.app.gmfilemanager.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.duplicate.DuplicateFileActivity;
import com.elmeno.app.gmfilemanager.testing.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The storage analysis's duplicate row and the duplicate finder it opens, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateFilesTest {

    /** A file of this size whose bytes are the seed, except the last 100, which are the tail. */
    private static File image(File file, int size, int seed, int tail) throws Exception {
        byte[] bytes = new byte[size];
        java.util.Arrays.fill(bytes, (byte) seed);
        java.util.Arrays.fill(bytes, size - 100, size, (byte) tail);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static String duplicateRow(AnalyseActivity analysis) {
        return String.valueOf(((android.widget.TextView) analysis.findViewById(R.id.repeatFilesTitle)).getText());
    }

    private static AnalyseActivity analyse() throws Exception {
        AnalyseActivity analysis = Robolectric.buildActivity(AnalyseActivity.class).setup().get();
        Device.settle();
        return analysis;
    }

    @Test
    public void analysisComparesEveryEqualLengthPair() throws Exception {
        File storage = Device.storage();
        // Same length; sorted by type the copies a.png and c.gif have b.jpg between them.
        image(new File(storage, "Pictures/a.png"), 1000, 1, 1);
        image(new File(storage, "Pictures/b.jpg"), 1000, 2, 2);
        image(new File(storage, "Pictures/c.gif"), 1000, 1, 1);

        String row = duplicateRow(analyse());
        assertTrue(row, row.endsWith("(2)"));
    }

    @Test
    public void finderGroupsOnlyWholeCopiesAndDeletesOneOfEach() throws Exception {
        File storage = Device.storage();
        // With no duplicates stored yet, the finder says it found none.
        DuplicateFileActivity empty = Robolectric.buildActivity(DuplicateFileActivity.class).setup().get();
        Device.settle();
        String summary = String.valueOf(((android.widget.TextView) empty.findViewById(R.id.filesCount)).getText());
        assertTrue(summary, summary.startsWith("0 files"));

        // Two pairs of copies, all four named alike; all four share their first 900 bytes.
        File[] images = {
                image(new File(storage, "Pictures/p1/a.png"), 1000, 1, 1), image(new File(storage, "Pictures/p2/a.png"), 1000, 1, 1),
                image(new File(storage, "Pictures/q1/a.png"), 1000, 1, 2), image(new File(storage, "Pictures/q2/a.png"), 1000, 1, 2)};
        analyse();
        AnalyseActivity analysis = analyse();
        assertTrue(duplicateRow(analysis), duplicateRow(analysis).endsWith("(4)"));

        analysis.findViewById(R.id.repeatFilesButton).performClick();
        Intent intent = Device.nextStarted(DuplicateFileActivity.class);
        assertNotNull(intent);
        DuplicateFileActivity finder = Robolectric.buildActivity(DuplicateFileActivity.class, intent).setup().get();
        Device.settle();
        android.view.View list = finder.findViewById(R.id.repatedFilesRecyclerView);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Two groups, each path stored and listed once after two scans.
        List<String> texts = Device.texts(finder);
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "1,000 B"));
        assertEquals(4, finder.getDaoSession().getDuplicateFileDao().count());

        // The first group's ticked copy is unticked: that group keeps both.
        android.view.View row = ((android.view.ViewGroup) list).getChildAt(1);
        File kept = new File(String.valueOf(((android.widget.TextView) row.findViewById(R.id.itemPath)).getText()));
        row.findViewById(R.id.checkbox).performClick();

        finder.findViewById(R.id.deleteBottom).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle();
        // Its pair stays whole; one copy of the other pair stays.
        int k = java.util.Arrays.asList(images).indexOf(kept);
        assertTrue(images[k].exists() && images[k ^ 1].exists());
        assertTrue(images[k ^ 2].exists() != images[k ^ 3].exists());
    }
}
