package com.lanlazo.sdk.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elmeno.app.gmfilemanager.testing.Device;
import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.SendFilesTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.TransferServer;

/**
 * The transfer SDK's send and receive tasks against the stand-in transfer server (stubs/): a wrong
 * key and a missing API key are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTasksTest {

    private TransferServer server;
    private final ExecutorService serial = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        Device.storage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's key, which GmFileManagerApplication hands to SdkLauncher.initialize at start
        server = TransferServer.start(RuntimeEnvironment.getApplication().getString(com.elmeno.app.gmfilemanager.R.string.transfer_api_key));
    }

    @After
    public void stopServer() {
        server.stop();
        serial.shutdownNow();
        BaseTask.setApiKey(null);
    }

    @Test
    public void refusesAWrongKeyAndAMissingApiKey() throws Exception {
        LinkTask receive = new LinkTask();
        receive.setKey("999999");
        run(receive);
        assertEquals(532, receive.lastError);

        BaseTask.setApiKey(null);
        SendTask send = new SendTask();
        List<SendFilesTask.FileInfo> files = new ArrayList<>();
        files.add(info(Device.put(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt"), 10)));
        send.setFiles(files, TransferTask.RouteMode.DIRECT);
        run(send);
        assertEquals(513, send.lastError);
    }

    /** Runs the loop on the serial executor, letting its reports reach the main thread. */
    private void run(TaskLoop loop) throws InterruptedException {
        loop.start(RuntimeEnvironment.getApplication(), serial);
        long end = System.currentTimeMillis() + 60_000;
        while (!loop.isFinished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("loop finished", loop.isFinished());
    }

    private static SendFilesTask.FileInfo info(final File file) {
        return new SendFilesTask.FileInfo() {
            public Uri getUri() { return Uri.fromFile(file); }
            public String getName() { return file.getName(); }
            public long getSize() { return file.length(); }
            public long getTime() { return file.lastModified() / 1000; }
        };
    }
}
