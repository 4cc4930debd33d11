/*
 * Fills a DashboardActivity's injected fields from three providers that are held from construction
 * and asked for a value on each injectMembers call. The DAO session and application are set
 * through the base activity's injector helpers, and the shared preferences go straight into the
 * activity's own field.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import android.content.SharedPreferences;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardActivity_MembersInjector implements MembersInjector<DashboardActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DashboardActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // These asserts run only when assertions are enabled at run time, so they are not a guaranteed
    // null check on the providers.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<DashboardActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DashboardActivity_MembersInjector(
        daoSessionProvider, applicationProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(DashboardActivity instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first through the shared helpers, then the activity's own
    // sharedPreferences field, which takes whatever its provider returns at this moment.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
      instance.sharedPreferences = sharedPreferencesProvider.get();
  }
}
