package com.elmeno.app.gmfilemanager.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Trash;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily alarm empties the trash of what was thrown away more than 30 days ago. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

    @Test
    public void purgesTrashOlderThanThirtyDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File trash = new File(Device.storage(), ".trash");
        File old = Device.put(new File(trash, "old.txt"), 10);
        File recent = Device.put(new File(trash, "recent.txt"), 10);
        DaoSession session = new DaoMaster(new UpgradeHelper(context, "file-db").getWritableDb()).newSession();
        long now = System.currentTimeMillis();
        session.getTrashDao().insert(new Trash(null, old.getPath(), "/Documents/old.txt", now - TimeUnit.DAYS.toMillis(31)));
        session.getTrashDao().insert(new Trash(null, recent.getPath(), "/Documents/recent.txt", now - TimeUnit.DAYS.toMillis(29)));

        new AlarmBroadcastReceiver().onReceive(context, new Intent());

        assertFalse(old.exists());
        assertTrue(recent.exists());
        session.clear();
        assertEquals(1, session.getTrashDao().loadAll().size());
        assertEquals(recent.getPath(), session.getTrashDao().loadAll().get(0).getPath());
    }
}
