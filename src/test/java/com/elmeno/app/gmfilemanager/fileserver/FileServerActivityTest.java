package com.elmeno.app.gmfilemanager.fileserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.fileserver.services.HttpFileServerService;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.Drawer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi web file manager, opened from the dashboard's drawer: Start on the screen runs the server, a browser gets the page and
 * does the file jobs through the server's routes, Stop in the notification ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServerActivityTest {

    private static final String ROOT = "/Internal storage";
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final MediaType TEXT = MediaType.parse("text/plain");

    private final OkHttpClient http = new OkHttpClient();
    private ActivityController<FileServerActivity> screen;
    private ServiceController<HttpFileServerService> service;
    private Intent startIntent;
    private String base;

    @Test
    public void servesThePageAndDoesTheFileJobsUntilStopped() throws Exception {
        File storage = Device.storage();
        Device.put(new File(storage, "Docs/notes.txt"), 10);
        start();

        String page = get("/").body().string();
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(page);
        int scripts = 0;
        while (script.find()) {
            Response asset = get("/" + script.group(1));
            assertEquals(script.group(1), 200, asset.code());
            String text = asset.body().string();
            assertTrue(script.group(1), text.contains(script.group(1).contains("config") ? "defaultLang:'en'," : "fileManagerConfig"));
            scripts++;
        }
        assertEquals(2, scripts);

        assertEquals("Internal storage", api("{action: 'list', path: '/'}").getJSONArray("result").getJSONObject(0).getString("name"));
        assertEquals("notes.txt", api("{action: 'list', path: '" + ROOT + "/Docs'}").getJSONArray("result").getJSONObject(0).getString("name"));

        byte[] one = "first upload".getBytes();
        byte[] two = "second upload".getBytes();
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("destination", ROOT + "/Docs")
                .addFormDataPart("file-0", "one.txt", RequestBody.create(TEXT, one))
                .addFormDataPart("file-1", "two.txt", RequestBody.create(TEXT, two))
                .build();
        assertSuccess(new JSONObject(http.newCall(new Request.Builder().url(base + "/upload").post(upload).build()).execute().body().string()));
        assertArrayEquals(two, Files.readAllBytes(new File(storage, "Docs/two.txt").toPath()));

        assertSuccess(api("{action: 'createFolder', newPath: '" + ROOT + "/Docs/Copies'}"));
        assertSuccess(api("{action: 'copy', items: ['" + ROOT + "/Docs/one.txt', '" + ROOT + "/Docs/two.txt'], newPath: '" + ROOT + "/Docs/Copies'}"));
        assertArrayEquals(one, Files.readAllBytes(new File(storage, "Docs/Copies/one.txt").toPath()));
        assertArrayEquals(two, get("/?action=download&path=" + ROOT + "/Docs/Copies/two.txt").body().bytes());

        assertSuccess(api("{action: 'move', items: ['" + ROOT + "/Docs/Copies'], newPath: '" + ROOT + "'}"));
        assertArrayEquals(one, Files.readAllBytes(new File(storage, "Copies/one.txt").toPath()));
        assertFalse(new File(storage, "Docs/Copies").exists());

        assertSuccess(api("{action: 'remove', items: ['" + ROOT + "/Copies']}"));
        assertFalse(new File(storage, "Copies").exists());

        // A second Start, then Stop, leaves no server behind.
        service.withIntent(startIntent).startCommand(0, 3);
        stopFromTheNotification();
        try {
            get("/");
            fail("the server still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void answersBadRequestsWithTheServersError() throws Exception {
        Device.storage();
        start();

        JSONObject outside = api("{action: 'list', path: '" + ROOT + "/../../..'}").getJSONObject("result");
        assertEquals("Invalid path", outside.getString("error"));
        JSONObject unknown = api("{action: 'chmod', path: '" + ROOT + "'}").getJSONObject("result");
        assertFalse(unknown.getBoolean("success"));
        assertTrue(unknown.getString("error"), unknown.getString("error").contains("chmod"));
        assertEquals(404, get("/angular-filemanager/src/js/missing.js").code());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        System.clearProperty("fileserver.host");
    }

    /** Wi-Fi is up; Start on the screen starts the service, here on a free port of 127.0.0.1. */
    private void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        screen = Drawer.start(dashboard, "File server", FileServerActivity.class).setup();
        screen.get().findViewById(R.id.serverToggleButton).performClick();
        TextView url = screen.get().findViewById(R.id.serverUrlText);
        assertTrue(url.getText().toString(), url.getText().toString().endsWith("http://127.0.0.1:3496"));

        Intent intent = Device.nextService(HttpFileServerService.class);
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            intent.putExtra("port", free.getLocalPort());
        }
        System.setProperty("fileserver.host", "127.0.0.1");
        startIntent = intent;
        service = Robolectric.buildService(HttpFileServerService.class, intent).create().startCommand(0, 1);
        base = "http://127.0.0.1:" + intent.getIntExtra("port", 0);
    }

    /** The notification's Stop opens the screen, which stops the service; the system then destroys it. */
    private void stopFromTheNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        screen.newIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        service.withIntent(Device.nextService(HttpFileServerService.class)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
    }

    private Response get(String path) throws IOException {
        return http.newCall(new Request.Builder().url(base + path).build()).execute();
    }

    private JSONObject api(String payload) throws Exception {
        RequestBody body = RequestBody.create(JSON, new JSONObject(payload).toString());
        return new JSONObject(http.newCall(new Request.Builder().url(base + "/api").post(body).build()).execute().body().string());
    }

    private static void assertSuccess(JSONObject reply) throws Exception {
        assertTrue(reply.toString(), reply.getJSONObject("result").getBoolean("success"));
    }
}
