/*
 * Runs at launch to record usage, set up rating and ad state, then hand off to DashboardActivity.
 * onCreate keeps one row per calendar day in the usage table, marks the user frequent once three
 * days are stored, checks whether a rating was already given, and fills missing cloud tokens. It
 * then opens the dashboard directly, or, when online and at least 30 minutes have passed since the
 * last ad, loads an interstitial whose listener opens the dashboard once the ad fails or closes.
 */
package com.elmeno.app.gmfilemanager.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.services.AlarmBroadcastReceiver;
import com.elmeno.app.gmfilemanager.dashboard.DashboardActivity;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.FileManager;
import com.elmeno.app.gmfilemanager.db.FileManagerDao;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    DaoSession daoSession;
    /**
     * Set by the injector, but onCreate replaces it with the default shared preferences before any
     * read.
     */
    SharedPreferences preferences;

    private InterstitialAd interstitialAd;

    boolean isFrequentUser = false;
    boolean showRating = true;

    /**
     * Pattern for the stored lastOpenedAppForAd time; saving and parsing share it, since a
     * mismatch would make parse fail.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
        preferences.edit().putBoolean("showGmMusicHeadline", true).apply();
        // Seeding the time on first launch gives a zero gap in the check below, so no ad shows
        // until 30 minutes later.
        if (!preferences.contains("lastOpenedAppForAd")) {
            Log.e("Splash", "Tarih Yoktu Eklendi.");
            saveLastOpenedTime();
        }

        final Date date = new Date(System.currentTimeMillis());
        final String today = new SimpleDateFormat("dd.MM.yyyy").format(date);

        try {
            // unique() returns null when today has no row, which chooses the insert branch; the
            // first open of a day stores count 1, and a second open the same day raises it to 2.
            FileManager fileManager = daoSession.getFileManagerDao().queryBuilder().where(FileManagerDao.Properties.Date.eq(today)).unique();
            if (fileManager != null) {
                fileManager.setOpenCount(fileManager.getOpenCount() + 1);
                daoSession.getFileManagerDao().update(fileManager);
            } else {
                fileManager = new FileManager();
                fileManager.setDate(today);
                fileManager.setOpenCount((long) 1);
                daoSession.getFileManagerDao().insert(fileManager);
            }
            // Counts rows, not opens: five launches on one day give 1, while launches on three
            // separate days give 3 and mark the user frequent.
            int size = (int) daoSession.getFileManagerDao().queryBuilder().count();
            if (size >= 3) {
                isFrequentUser = true;
            }

            String userRate = preferences.getString("userRated", "");

            // Only "good" or "bad" turn the prompt off; any other non-empty value leaves
            // showRating at its initial true.
            if (!userRate.isEmpty()) {
                if (userRate.equals("good")) {
                    showRating = false;
                } else if (userRate.equals("bad")) {
                    showRating = false;
                }
            } else {
                showRating = true;
            }

        } catch (Exception e) {
            // Any failure above is only logged; the flags keep the values reached so far and
            // startup continues.
            timber.log.Timber.e(e);
        }

        MobileAds.initialize(this, getString(R.string.admob_app_id));


        // Must run before the ad branch below, since it creates interstitialAd and attaches the
        // listener that later opens the dashboard.
        refresh();

        // A matching cloud entry of datasource 2 gets its e-mail as token
        Cloud cloud = daoSession.getCloudDao().queryBuilder()
                .where(CloudDao.Properties.Datasource.eq(2))
                .where(CloudDao.Properties.Token.isNull()).unique();
        if (cloud != null) {
            cloud.setToken(cloud.getEmail());
            daoSession.getCloudDao().update(cloud);
        }

        if (!Prefs.getBoolean("setAlarm", false)) {
            AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver();
            alarmBroadcastReceiver.scheduleDailyCheck(GmFileManagerApplication.getAppContext());
            Prefs.putBoolean("setAlarm", true);
        }

        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "RATING", "kullanıcı bizi oylayabilecek kriterde mi : " + Boolean.toString(isFrequentUser));

        if (!isNetworkAvailable(this)) {
            openMainScreen();
            return;
        } else {
            try {
                Date current = Calendar.getInstance().getTime();
                // A missing or malformed stored value makes parse throw, and the catch below opens
                // the dashboard instead.
                Date lastOpened = dateFormat.parse(preferences.getString("lastOpenedAppForAd", ""));

                long difference = current.getTime() - lastOpened.getTime();
                // Integer division truncates: 29 min 59 s gives 29 and skips the ad, while
                // 2,730,000 ms gives 2730 s and then 45 min, which loads one.
                long differenceinSeconds = (difference / 1000);
                long differenceInMinutes = differenceinSeconds / 60;
                Log.e("Splash Ad", "Ad current Time: " + dateFormat.format(current));
                Log.e("Splash Ad", "Ad last opened seconds: " + dateFormat.format(lastOpened));
                Log.e("Splash Ad", "Ad diff minutes: " + differenceInMinutes);

                if (differenceInMinutes >= 30) {
                    // The dashboard is not opened here; the listener set in refresh does that when
                    // the ad fails or closes. The time is saved on request, whether or not the ad
                    // loads.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    saveLastOpenedTime();
                } else {
                    openMainScreen();
                }

            } catch (Exception e) {
                openMainScreen();
            }
        }
        // Ask for all-files access on Android 11+ when external storage is not emulated
        if(!Environment.isExternalStorageEmulated()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
        }
    }

    private void refresh() {
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Splash Ad", "Ad Status: Loaded");
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Splash Ad", "Ad Status: Failed");
                openMainScreen();
            }

            @Override
            public void onAdClosed() {
                Log.e("Splash Ad", "Ad Status: Closed");
                openMainScreen();
            }
        });
    }

    /**
     * Called on first launch and on each ad request; each call restarts the 30-minute window.
     */
    private void saveLastOpenedTime() {
        Date current = Calendar.getInstance().getTime();
        preferences.edit().putString("lastOpenedAppForAd", dateFormat.format(current)).apply();
        Log.e("Splash Ad", "Ad set current Time: " + dateFormat.format(current));
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // Both conditions are needed: a frequent user who already rated has showRating false and
        // gets false.
        if (isFrequentUser && showRating) {
            intent.putExtra("isFrequentUser", true);
        } else {
            intent.putExtra("isFrequentUser", false);
        }
        startActivity(intent);
        finish();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected; with none, the null check
        // returns false before isConnected is called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
