package com.elmeno.app.gmfilemanager.cloudlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.testing.AndroidHttps;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;
import com.facebook.FacebookActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FacebookGraphServer;

/**
 * Facebook from the dashboard: sign in through the cloud list, see the account's row, list the
 * albums and an album's photos, open a photo and copy it to the device. The Graph is its stand-in
 * on this machine, reached over the device's https (AndroidHttps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FacebookAlbumsTest {

    @ClassRule
    public static TemporaryFolder cloud = new TemporaryFolder();

    @BeforeClass
    public static void graph() throws Exception {
        // Before the app starts, which hands the Graph server's domain to the SDK.
        System.setProperty("stubs.cloud.root", cloud.getRoot().getPath());
        FacebookGraphServer.start();
        AndroidHttps.route(FacebookGraphServer.HOST, FacebookGraphServer.sslContext());
    }

    @After
    public void close() {
        ExplorerScreen.closeAll();
    }

    @AfterClass
    public static void forget() {
        System.clearProperty("stubs.cloud.root");
        System.clearProperty("facebook.domain");
    }

    @Test
    public void albumsAndPhotos() throws Exception {
        File beach = Device.put(new File(FacebookGraphServer.root(), "Holidays/beach.jpg"), 0);
        Files.write(beach.toPath(), "jpeg bytes".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.addCloud).performClick();
        CloudListActivity cloudList = Robolectric.buildActivity(CloudListActivity.class,
                Device.nextStarted(CloudListActivity.class)).setup().get();
        Device.tap(cloudList, "Facebook");
        signIn(cloudList);
        ExplorerScreen explorer = ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
        explorer.settle();
        assertEquals(Arrays.asList("Holidays"), explorer.names());
        assertEquals(View.GONE, explorer.activity.findViewById(R.id.explorerCreateFolder).getVisibility());

        // The account is a row of the dashboard, which opens it.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Device.settle();
        assertTrue(Device.texts(dashboard).toString(), Device.texts(dashboard).contains("Facebook"));
        Device.tap(dashboard, "Facebook");
        explorer = ExplorerScreen.open(Device.nextStarted(ExplorerActivity.class));
        explorer.settle();
        explorer.tap("Holidays");
        explorer.settle();
        // A photo shows under its id; opening it downloads it and opens the download.
        assertEquals(1, explorer.names().size());
        String photo = explorer.names().get(0);
        explorer.tap(photo);
        explorer.runServices();
        Device.settle();
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), photo + ".jpg");
        assertArrayEquals("jpeg bytes".getBytes("UTF-8"), Files.readAllBytes(downloaded.toPath()));
        assertEquals(Uri.fromFile(downloaded), Device.nextStarted(Intent.ACTION_VIEW).getData());

        explorer.select(photo);
        explorer.menu("Copy");
        ExplorerScreen pictures = ExplorerScreen.open(Device.put(new File(Device.storage(), "Pictures/x"), 0).getParentFile());
        pictures.menu("Paste");
        pictures.runServices();
        assertArrayEquals("jpeg bytes".getBytes("UTF-8"), Files.readAllBytes(new File(Device.storage(), "Pictures/" + photo + ".jpg").toPath()));
        // The album's explorer opened its own download only.
        assertNull(Device.nextStarted(Intent.ACTION_VIEW));

        // Facebook's albums offer no sign-out.
        explorer.menu("Cancel");
        assertFalse(explorer.menuTitles().toString(), explorer.menuTitles().contains("Sign out"));

        // Sharing the photo downloads it and offers the download.
        explorer.select(photo);
        explorer.menu("Share");
        explorer.runServices();
        Device.settle();
        Intent chooser = Device.nextStarted(Intent.ACTION_CHOOSER);
        List<Uri> shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        assertArrayEquals("jpeg bytes".getBytes("UTF-8"), Files.readAllBytes(new File(shared.get(0).getPath()).toPath()));
    }

    /** Facebook's sign-in page ends by redirecting to fbconnect://success with the token; its result goes back to the cloud list. */
    private static void signIn(CloudListActivity cloudList) throws Exception {
        Intent login = Device.nextStarted(FacebookActivity.class);
        ActivityController<FacebookActivity> signIn = Robolectric.buildActivity(FacebookActivity.class, login);
        shadowOf(signIn.get()).setCallingActivity(cloudList.getComponentName());
        signIn.setup();
        Device.settle();
        WebView page = Device.viewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        String signed = "signature." + Base64.encodeToString("{\"user_id\":\"1\"}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=token-1"
                + "&expires_in=3600&signed_request=" + signed + "&state=" + Uri.encode(state));
        Device.settle();
        shadowOf(cloudList).receiveResult(login, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());
    }
}
