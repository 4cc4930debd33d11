package com.elmeno.library.common.share;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share the app, started with the extras its starter (the Wi-Fi transfer settings) sends. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void theGoogleInviteBuildsAShareIntentWithTheAppsLink() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("app_link", "https://example.com/filemanager?hl=")
                .putExtra("drawable_id", R.mipmap.ic_launcher)
                .putExtra("app_name", "File Manager")
                .putExtra("app_image", "https://example.com/filemanager/icon.png")
                .putExtra("facebook_app_link", "https://example.com/filemanager/invite")
                .putExtra("app_theme", "Yellow");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        Device.tap(share, "Google");

        Intent invite = Device.nextStarted(Intent.ACTION_SEND);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT), invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/filemanager?hl=en"));
    }
}
