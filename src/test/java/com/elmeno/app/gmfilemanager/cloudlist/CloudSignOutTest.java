package com.elmeno.app.gmfilemanager.cloudlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.YandexDiskServer;

/**
 * A cloud source from the cloud list: sign in to Yandex Disk, browse it in the explorer, sign out
 * from the explorer's menu. The disk is the stand-in server from stubs/, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CloudSignOutTest {

    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    @After
    public void forgetServer() {
        System.clearProperty("yandex.api.url");
        System.clearProperty("stubs.cloud.root");
    }

    @Test
    public void signsInBrowsesTheDiskAndSignsOut() throws Exception {
        System.setProperty("stubs.cloud.root", cloud.getRoot().getPath());
        YandexDiskServer.start();
        Device.put(new File(YandexDiskServer.root(), "Documents/notes.txt"), 100);
        Device.put(new File(YandexDiskServer.root(), "beach.jpg"), 200);

        CloudListActivity cloudList = Robolectric.buildActivity(CloudListActivity.class).setup().get();
        Device.tap(cloudList, "Yandex Disk");
        YandexWebViewActivity signIn = Robolectric.buildActivity(YandexWebViewActivity.class,
                Device.nextStarted(YandexWebViewActivity.class)).setup().get();
        // The sign-in page ends by redirecting to an address that carries the token.
        WebView page = (WebView) signIn.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "https://oauth.yandex.com/verification_code#access_token=token-1&token_type=bearer", null);
        DaoSession db = new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession();
        assertEquals("token-1", db.getCloudDao().loadAll().get(0).getToken());

        ExplorerActivity explorer = Device.explorer(Device.nextStarted(ExplorerActivity.class));
        List<String> texts = Device.texts(explorer.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Documents", "beach.jpg")));
        Device.tap(explorer, "Documents");
        texts = Device.texts(explorer.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("notes.txt"));

        Device.pick(explorer, "Sign out");
        assertTrue(db.getCloudDao().loadAll().isEmpty());
        assertTrue(explorer.isFinishing());
    }
}
