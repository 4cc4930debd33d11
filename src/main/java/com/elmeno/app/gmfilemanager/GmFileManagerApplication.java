/*
 * Sets up process-wide services once, when the app process starts, and exposes the application
 * object and its context statically. onCreate first stores the static references, then builds the
 * dependency component, and then starts crash reporting, analytics, preferences, the transfer SDK,
 * logging and the Facebook SDK. After that it applies the saved theme and registers the job
 * creator. The Prefs builder has to run before applyTheme, because applyTheme reads the
 * "app_theme" preference. attachBaseContext runs before onCreate and loads secondary dex files on
 * older platforms. The MEGA client is not created at startup; getMegaApi creates it on first call.
 */
package com.elmeno.app.gmfilemanager;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;
import com.elmeno.app.gmfilemanager.di.component.AppComponent;
import com.elmeno.app.gmfilemanager.injection.component.DaggerAppComponent;
import com.elmeno.app.gmfilemanager.di.module.AppModule;
import com.elmeno.app.gmfilemanager.di.module.DatabaseModule;
import com.elmeno.app.gmfilemanager.jobs.GMJobCreator;
import com.elmeno.app.gmfilemanager.utils.analytics.AnalyticsManager;
import com.elmeno.app.gmfilemanager.utils.timber.CrashReportTree;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pixplicity.easyprefs.library.Prefs;

import io.fabric.sdk.android.Fabric;

import nz.mega.sdk.MegaApiAndroid;

import com.lanlazo.sdk.transfer.SdkLauncher;

import timber.log.Timber;

public class GmFileManagerApplication extends MultiDexApplication
{
  /**
   * Set in onCreate; getInstance returns null for anything that runs before that.
   */
  private static GmFileManagerApplication instance;
  /**
   * Also assigned in onCreate, so getAppContext is null until the application has been created.
   */
  private static Context appContext;
  private AppComponent appComponent;
  private FirebaseAnalytics firebaseAnalytics;
  private MegaApiAndroid megaApi;

  public static synchronized GmFileManagerApplication getInstance() {
    return instance;
  }
  public static Context getAppContext()
  {
    return appContext;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Both static references are set before the library setup below, so setup code that calls
    // getAppContext or getInstance gets a non-null value.
    appContext = this;
    com.thefinestartist.Base.initialize(this);
    instance = this;

    // The component gets an AppModule that holds this application; getAppComponent returns null
    // until this assignment.
    appComponent = DaggerAppComponent.builder()
        .appModule(new AppModule(this))
        .databaseModule(new DatabaseModule())
        .build();

    // disabled(false) keeps crash reporting switched on for every build.
    CrashlyticsCore core = new CrashlyticsCore.Builder()
        .disabled(false)
        .build();
    Fabric.with(this,
        new Crashlytics.Builder().core(core).build());
    // init has to come before getInstance, which this call chain uses straight away.
    AnalyticsManager.init(this);
    AnalyticsManager.getInstance()
        .setType(AnalyticsManager.Type.APP);
      //Easy Prefs
      new Prefs.Builder()
              .setContext(this)
              .setMode(Context.MODE_PRIVATE)
              .setPrefsName(getPackageName())
              .setUseDefaultSharedPreference(true)
              .build();


    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // The transfer SDK (send to device / receive by key) with the app's key for the transfer service.
    SdkLauncher.initialize(this, getString(R.string.transfer_api_key));
      
      // Initialize Logging
      Timber.plant(new CrashReportTree());

      // The SDK is initialized before its domain is overridden on the next line.
      FacebookSdk.sdkInitialize(getApplicationContext());
      // The Graph API's domain (graph.<domain>): the setting facebook.domain, Facebook's own when unset.
      FacebookSdk.setFacebookDomain(System.getProperty("facebook.domain", "facebook.com"));
      
    // Runs after the Prefs builder above, since it reads the stored theme.
    applyTheme();
    JobManager.create(this).addJobCreator(new GMJobCreator());
  }

  public void trackEvent(String category, String action, String label) {
    // Intentionally a no-op.
  }

  /**
   * Each branch reads "app_theme" again, with the theme_yellow string as the default, so an unset
   * key reads as that string. The value is compared with the seven theme name strings in order,
   * and the first match picks the style. Any value that matches none of them falls through to
   * ThemeYellow.
   */
  public void applyTheme(){
      // Set theme to the current theme
    if(getString(R.string.blue_dream).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.BlueDream);
    }else if(getString(R.string.dark_world).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.DarkWorld);
    }else if(getString(R.string.gray_cloud).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.GrayCloud);
    }else if(getString(R.string.green_land).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.GreenLand);
    }else if(getString(R.string.red_line).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.RedLine);
    }else if(getString(R.string.sweet_dream).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))){
        this.setTheme(R.style.SweetDream);
    }else if(getString(R.string.dark_theme).equals(Prefs.getString("app_theme", getString(R.string.theme_yellow)))) {
        this.setTheme(R.style.DarkTheme);
    }else{
        this.setTheme(R.style.ThemeYellow);
    }
  }

  public MegaApiAndroid getMegaApi() {
    // Created lazily on first use
    if (megaApi == null) {
      megaApi = new MegaApiAndroid("YOUR_MEGA_APP_KEY", "File Manager", null);
    }
    return megaApi;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Lollipop and later load multiple dex files natively, so the explicit install is only needed
    // below API 21.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      MultiDex.install(this);
    }
  }

  /**
   * Null until onCreate has built the component.
   */
  public AppComponent getAppComponent() {
    return appComponent;
  }
}
