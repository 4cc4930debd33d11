package com.elmeno.app.gmfilemanager.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device around the app in tests: its storage, its media provider and its main looper. */
public final class Device {

    private Device() {
    }

    /**
     * Gives the device's volumes a size (Robolectric's StatFs reports 0), installs the media provider
     * and returns the first volume, the one the dashboard lists as internal storage.
     */
    public static File storage() {
        // One primary volume, as on a device: the external storage folder is the volume that holds
        // the app's external files folder (Robolectric gives two unrelated folders).
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        ShadowEnvironment.setExternalStorageDirectory(new File(files.substring(0, files.indexOf("/Android/data"))).toPath());
        // 16 GB each (4 KB blocks), a quarter free.
        for (String volume : StorageStats.getStorageVolumes()) {
            ShadowStatFs.registerStats(volume, 4_000_000, 1_000_000, 1_000_000);
        }
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        return new File(StorageStats.getStorageVolumes().get(0));
    }

    /** Writes a file of the given size, making its folders. */
    public static File put(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The next activity intent the app started for this class, or null. */
    public static Intent nextStarted(Class<?> activity) {
        return nextStartedFor(activity.getName());
    }

    /** The next activity intent the app started for the activity class of this name, or null. */
    public static Intent nextStartedFor(String className) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)) {
                return intent;
            }
        }
        return null;
    }

    /** The next service intent the app started for this class, or null. */
    public static Intent nextService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets background work finish and post its results to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Opens the explorer on a folder of the device's storage, as the dashboard does, and waits for its listing. */
    public static ExplorerActivity explorer(File folder) throws InterruptedException {
        return explorer(new Intent().putExtra("path", folder.getPath()).putExtra("type", 1));
    }

    /** Opens the explorer on a dashboard category (its name, like "app_manager") and waits for its listing. */
    public static ExplorerActivity category(String name) throws InterruptedException {
        return explorer(new Intent().putExtra("category", name));
    }

    /** Opens the explorer with these extras, as the app's own intent brings them, and waits for its listing. */
    public static ExplorerActivity explorer(Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class).putExtras(extras);
        ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
        settle();
        return explorer;
    }

    /**
     * Installs a user app with a launcher activity; its APK is a file of the given size in the
     * app's cache folder.
     */
    public static File installApp(String label, String packageName, int apkSize) throws Exception {
        File apk = put(new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + "/base.apk"), apkSize);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        return apk;
    }

    /**
     * Selects rows of the listing by their shown names, as a user does: a long press starts the
     * selection, taps add to it.
     */
    public static void select(ExplorerActivity explorer, String... names) throws InterruptedException {
        View row = row(explorer, names[0]);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        settle();
        for (int i = 1; i < names.length; i++) {
            tap(explorer, names[i]);
        }
    }

    /** Taps a row by its shown name: in a selection, that adds or drops the row. */
    public static void tap(Activity screen, String name) throws InterruptedException {
        View row = row(screen, name);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle();
    }

    /** The titles of the explorer's toolbar menu, as it shows them now. */
    public static List<String> menu(ExplorerActivity explorer) {
        Menu menu = toolbarMenu(explorer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** Picks an entry of the explorer's toolbar menu by its title, as the menu shows it now. */
    public static void pick(ExplorerActivity explorer, String title) throws InterruptedException {
        Menu menu = toolbarMenu(explorer);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                explorer.onOptionsItemSelected(item);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title + " in " + menu(explorer));
    }

    private static Menu toolbarMenu(ExplorerActivity explorer) {
        Menu menu = new PopupMenu(explorer, explorer.getWindow().getDecorView()).getMenu();
        explorer.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The titles of the menu a row's properties button opens for that item. */
    public static List<String> rowMenu(ExplorerActivity explorer, String name) throws InterruptedException {
        ListAdapter adapter = openRowMenu(explorer, name).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) adapter.getItem(i)).getTitle()));
        }
        return titles;
    }

    /** Taps a row's properties button and picks an entry of the menu it opens for that item. */
    public static void pickFor(ExplorerActivity explorer, String name, String title) throws InterruptedException {
        ListView list = openRowMenu(explorer, name);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(((MenuItem) adapter.getItem(i)).getTitle())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title + " for " + name + " in " + rowMenu(explorer, name));
    }

    /** The menu shows in a window of its own, the newest one. */
    private static ListView openRowMenu(ExplorerActivity explorer, String name) throws InterruptedException {
        View row = row(explorer, name);
        while (row.findViewById(R.id.properties) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.properties).performClick();
        settle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return viewIn(windows.get(windows.size() - 1), ListView.class);
    }

    private static View row(Activity screen, String name) {
        View row = find(screen.getWindow().getDecorView(), name);
        if (row == null) {
            throw new AssertionError("no row " + name + " in " + texts(screen.getWindow().getDecorView(), new ArrayList<String>()));
        }
        return row;
    }

    /** The first view of the type under the view, depth first, or null. */
    public static <T extends View> T viewIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = viewIn(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity intent the app started with this action, or null. */
    public static Intent nextStarted(String action) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The first text view under the view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
