package com.elmeno.app.gmfilemanager.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.DaoMaster;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.FileManager;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.utils.UpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash counts the days the app was opened; from the third day on the dashboard may ask for a rating. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void asksForARatingFromTheThirdDayUnlessRated() {
        DaoSession session = new DaoMaster(new UpgradeHelper(RuntimeEnvironment.getApplication(), "file-db").getWritableDb()).newSession();
        session.getFileManagerDao().insert(new FileManager(null, "01.01.2026", 2L));

        assertFalse("two days are not enough", openDashboard().getBooleanExtra("isFrequentUser", true));

        session.getFileManagerDao().insert(new FileManager(null, "02.01.2026", 1L));
        assertTrue(openDashboard().getBooleanExtra("isFrequentUser", false));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userRated", "good").apply();
        assertFalse("a rated app asks no more", openDashboard().getBooleanExtra("isFrequentUser", true));
    }

    private static Intent openDashboard() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Device.nextStarted(DashboardActivity.class);
    }
}
