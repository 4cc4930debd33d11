package com.elmeno.app.gmfilemanager.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutViewTest {

    @Test
    public void showsTheVersionAndOpensTheUserAgreement() throws Exception {
        Device.storage();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AboutView about = Drawer.start(dashboard, "About", AboutView.class).setup().get();

        List<String> texts = Device.texts(about);
        assertTrue(texts.toString(), texts.contains("1.0.10"));
        Device.tap(about, "User agreement");
        assertEquals(Uri.parse("https://example.com/filemanager/agreement"), Device.nextStarted(Intent.ACTION_VIEW).getData());
    }
}
