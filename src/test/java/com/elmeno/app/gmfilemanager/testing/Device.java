package com.elmeno.app.gmfilemanager.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
}
