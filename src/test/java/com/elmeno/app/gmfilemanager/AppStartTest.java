package com.elmeno.app.gmfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.splash.SplashActivity;
import com.elmeno.app.gmfilemanager.testing.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        File storage = Device.storage();
        Device.put(new File(storage, "DCIM/Camera/beach.jpg"), 2048);
        Device.put(new File(storage, "DCIM/Camera/city.jpg"), 2048);
        Device.put(new File(storage, "Pictures/logo.png"), 2048);
        Device.put(new File(storage, "Music/song.mp3"), 2048);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Device.nextStarted(DashboardActivity.class);
        assertNotNull("the splash opens the dashboard", next);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        Device.settle();

        List<String> texts = Device.texts(dashboard);
        System.out.println("Dashboard texts: " + texts);
        screenshot(dashboard, new File("target/start-dashboard.png"));

        // Each category shows its name, then the count of the files put on the storage above.
        assertEquals("3", texts.get(texts.indexOf("Images") + 1).trim());
        assertEquals("1", texts.get(texts.indexOf("Music") + 1).trim());
        assertEquals("0", texts.get(texts.indexOf("Videos") + 1).trim());
        assertTrue("the storage volumes are listed", texts.contains("Internal storage"));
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
