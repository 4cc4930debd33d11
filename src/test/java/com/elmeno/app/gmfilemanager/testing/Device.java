package com.elmeno.app.gmfilemanager.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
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

    /**
     * Lets the app's threads run and post to the main thread until the condition holds (30 s at
     * most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met;
        for (int i = 0; !(met = condition.call()) && i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", met);
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView(), new ArrayList<String>());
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

    /** Taps the view that shows this text (a row, an entry, a button), as a user does. */
    public static void tap(Activity screen, String text) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the view under the root that shows this text, as a user does. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root, new ArrayList<String>()));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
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
