package com.elmeno.app.gmfilemanager.utils.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's push handler, reached as the system delivers a push message to the app. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTest {

    @Test
    public void aPushMessageStoresTheBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "1234").putExtra("google.message_id", "0:1")
                .putExtra("bannerurl", "https://example.org/banner.png").putExtra("bannerlink", "https://example.org/");
        // The system hands the intent to the service the manifest names for it.
        ResolveInfo handler = app.getPackageManager().resolveService(push, 0);
        ExplorerScreen.startService(new Intent(push).setClassName(app, handler.serviceInfo.name));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        SharedPreferences banner = app.getSharedPreferences("test", Context.MODE_PRIVATE);
        assertEquals("https://example.org/banner.png", banner.getString("bannerurl", null));
        assertEquals("https://example.org/", banner.getString("bannerlink", null));
    }
}
