package com.elmeno.app.gmfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.testing.DeviceMediaStore;
import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start: the launcher (splash) runs through the real Application and opens the dashboard.
 * Run alone (`mvn test -Dtest=AppStartTest`) it is the start command: it prints the dashboard's
 * visible texts and writes target/start-dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsOnTheDashboard() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        put(new File(storage, "DCIM/Camera/beach.jpg"));
        put(new File(storage, "DCIM/Camera/city.jpg"));
        put(new File(storage, "Pictures/logo.png"));
        put(new File(storage, "Music/song.mp3"));
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");

        // The device's volumes: 16 GB each (4 KB blocks), a quarter free.
        for (String volume : StorageStats.getStorageVolumes()) {
            ShadowStatFs.registerStats(volume, 4_000_000, 1_000_000, 1_000_000);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted(DashboardActivity.class);
        assertNotNull("the splash opens the dashboard", next);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        settle();

        List<String> texts = new ArrayList<>();
        collectTexts(dashboard.getWindow().getDecorView(), texts);
        System.out.println("Dashboard texts: " + texts);
        screenshot(dashboard, new File("target/start-dashboard.png"));

        // Each category shows its name, then the count of the files put on the storage above.
        assertEquals("3", texts.get(texts.indexOf("Images") + 1).trim());
        assertEquals("1", texts.get(texts.indexOf("Music") + 1).trim());
        assertEquals("0", texts.get(texts.indexOf("Videos") + 1).trim());
        assertTrue("the storage volumes are listed", texts.contains("Internal storage"));
    }

    private static void put(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }

    private static Intent nextStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets the dashboard's background loads finish and post their results. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
