package com.elmeno.app.gmfilemanager.actions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.testing.Device;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explorer's file actions, picked from its menus, on files of the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        File folder = new File(Device.storage(), "Download");
        File report = Device.put(new File(folder, "report.pdf"), 100);
        Device.put(new File(folder, "notes.txt"), 10);
        ExplorerActivity explorer = Device.explorer(folder);

        Device.select(explorer, "report.pdf");
        Device.pick(explorer, "Share");

        Intent chooser = Device.nextStarted(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals(report.getPath(), streams.get(0).getPath());
    }
}
