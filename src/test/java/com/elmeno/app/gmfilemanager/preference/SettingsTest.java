package com.elmeno.app.gmfilemanager.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.about.AboutView;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;
import com.elmeno.library.common.feedback.FeedbackActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, opened from the dashboard's drawer, writes what the explorer and the theme read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void turningTagsOffHidesThemInTheExplorer() throws Exception {
        File storage = Device.storage();
        File report = Device.put(new File(storage, "Docs/report.txt"), 10);
        new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession()
                .getTagDao().insert(new Tag(null, report.getPath(), "work", 0xFFE53935));
        assertTrue(Device.texts(ExplorerScreen.open(report.getParentFile()).activity).contains("work"));
        Activity settings = openSettings(Robolectric.buildActivity(DashboardActivity.class).setup().get());

        tap(settings, "Show tags");

        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isTagVisible", true));
        List<String> texts = Device.texts(ExplorerScreen.open(report.getParentFile()).activity);
        assertTrue(texts.toString(), texts.contains("report.txt") && !texts.contains("work"));
    }

    @Test
    public void aDarkThemeShowsOnTheNextScreen() throws Exception {
        Device.storage();
        Activity first = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Activity settings = openSettings(first);

        tap(settings, "Theme");
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = themes.getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if ("Dark".equals(choices.getItemAtPosition(i).toString())) {
                choices.performItemClick(null, i, i);
            }
        }
        Device.settle();

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AboutView about = Drawer.start(dashboard, "About", AboutView.class).setup().get();
        // The dark theme's primary colour, on the next screen's toolbar and in the app's own theme.
        assertEquals(0xFF212121, ((ColorDrawable) about.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFF212121, ThemeUtils.getThemeColor(R.attr.colorPrimary));
        // The dashboard the settings were opened from hands the feedback screen the theme picked since.
        FeedbackActivity feedback = Drawer.start(first, "Feedback", FeedbackActivity.class).setup().get();
        assertEquals(0xFF212121, ((ColorDrawable) feedback.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    private static Activity openSettings(Activity dashboard) throws Exception {
        Activity settings = Drawer.start(dashboard, "Settings", SettingsActivity.class).setup().get();
        Device.settle();
        return settings;
    }

    private static void tap(Activity settings, String title) throws InterruptedException {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && title.contentEquals(((Preference) rows.getItem(i)).getTitle())) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
            }
        }
        Device.settle();
    }
}
