package com.elmeno.app.gmfilemanager.newcategory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A category the user makes in the category editor, counted on the dashboard and listed in the explorer. */
@RunWith(RobolectricTestRunner.class)
public class NewCategoryTest {

    @Test
    public void countsAndListsEachExtensionWritten() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Documents/notes.txt"), 100);
        Device.put(new File(storage, "Documents/boot.log"), 100);
        Device.put(new File(storage, "Documents/song.mp3"), 100);

        // From the dashboard, adds "Notes" with the extensions written as the dialog's hint shows
        // them, and puts it on the dashboard.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        Device.settle();
        NewCategoryActivity editor = Robolectric.buildActivity(NewCategoryActivity.class).setup().get();
        editor.findViewById(R.id.addNewCategoryButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.categoryNameEditText)).setText("Notes");
        ((EditText) dialog.findViewById(R.id.extensionEditText)).setText("txt, log");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle();
        tall(editor);
        Device.tap(editor, "NOTES");
        editor.onBackPressed();

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, Device.nextStarted(DashboardActivity.class)).setup().get();
        Device.settle();
        tall(dashboard);
        List<String> texts = Device.texts(dashboard);
        assertEquals(texts.toString(), "2", texts.get(texts.indexOf("Notes") + 1).trim());

        List<String> names = ExplorerScreen.openCategory("Notes").names();
        Collections.sort(names);
        assertEquals(Arrays.asList("boot.log", "notes.txt"), names);
    }

    /** Lays the screen out tall enough to show every row. */
    private static void tall(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }
}
