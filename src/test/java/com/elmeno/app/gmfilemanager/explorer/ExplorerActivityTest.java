package com.elmeno.app.gmfilemanager.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing the device's storage from the dashboard: open it, enter a folder, sort, open a file. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    @Test
    public void browsesStorageFromTheDashboard() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Documents/small.txt"), 100);
        Device.put(new File(storage, "Documents/big.txt"), 5000);
        new File(storage, "Documents/Reports").mkdirs();

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        click(dashboard.getWindow().getDecorView(), "Internal storage");
        Intent open = Device.nextStarted(ExplorerActivity.class);
        assertNotNull("the storage entry opens the explorer", open);

        Activity explorer = Robolectric.buildActivity(ExplorerActivity.class, open).setup().get();
        Device.settle();
        assertTrue(texts(explorer).contains("Documents"));

        click(explorer.findViewById(R.id.explorerRecycler), "Documents");
        Device.settle();
        List<String> names = texts(explorer.findViewById(R.id.explorerRecycler));
        assertTrue(names.toString(), names.contains("Reports") && names.contains("small.txt") && names.contains("big.txt"));

        shadowOf(explorer).clickMenuItem(R.id.explorerSortLargest);
        Device.settle();
        names = texts(explorer.findViewById(R.id.explorerRecycler));
        assertTrue(names.toString(), names.indexOf("big.txt") < names.indexOf("small.txt"));
        shadowOf(explorer).clickMenuItem(R.id.explorerSortSmallest);
        Device.settle();
        names = texts(explorer.findViewById(R.id.explorerRecycler));
        assertTrue(names.toString(), names.indexOf("small.txt") < names.indexOf("big.txt"));

        click(explorer.findViewById(R.id.explorerRecycler), "big.txt");
        Device.settle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("opening a file starts a viewer", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    public void hiddenFilesViewModesAndNewFolders() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Notes/.secret"), 10);
        Device.put(new File(storage, "Notes/plan.txt"), 10);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
                .putExtra("path", new File(storage, "Notes").getPath()).putExtra("type", 1);
        Activity explorer = Robolectric.buildActivity(ExplorerActivity.class, open).setup().get();
        Device.settle();
        View list = explorer.findViewById(R.id.explorerRecycler);
        assertTrue(texts(list).contains("plan.txt"));
        assertTrue("hidden files stay hidden by default", !texts(list).contains(".secret"));

        shadowOf(explorer).clickMenuItem(R.id.explorerShowHidden);
        Device.settle();
        assertTrue(texts(list).contains(".secret"));

        shadowOf(explorer).clickMenuItem(R.id.explorerViewGrid);
        Device.settle();
        assertEquals("FileAdapterGrid", ((android.support.v7.widget.RecyclerView) list).getAdapter().getClass().getSimpleName());

        explorer.findViewById(R.id.explorerCreateFolder).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.explorerNameInput)).setText("Trips");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertTrue(new File(storage, "Notes/Trips").isDirectory());
        assertTrue(texts(list).contains("Trips"));
    }

    private static List<String> texts(View root) {
        return Device.texts(root, new ArrayList<String>());
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the clickable view that shows the text. */
    private static void click(View root, String text) {
        View target = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), target);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
