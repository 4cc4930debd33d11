/*
 * Sets injected state on a SplashActivity in two layers. The shared BaseActivity helpers fill the
 * base class's session and application, then this injector assigns the activity's own daoSession
 * and preferences fields. Each injectMembers call asks the providers afresh, so the instance
 * receives whatever they supply at that moment.
 */
package com.elmeno.app.gmfilemanager.splash;

import android.content.SharedPreferences;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<GmFileManagerApplication> applicationProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public SplashActivityMembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // The providers must be non-null; these asserts only check that when Java assertions are
    // enabled.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new SplashActivityMembersInjector(
        daoSessionProvider, applicationProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    // daoSessionProvider is read a second time here for SplashActivity's own field; whether the
    // base class and this field get the same session depends on the provider.
    instance.daoSession = daoSessionProvider.get();
    instance.preferences = preferencesProvider.get();
  }
}
