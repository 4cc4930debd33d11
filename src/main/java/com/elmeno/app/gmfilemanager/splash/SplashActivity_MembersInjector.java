/*
 * Injects a SplashActivity: it passes the DaoSession and application providers to the
 * BaseActivity_MembersInjector helpers, then sets daoSession on the instance directly from its own
 * provider. create and the constructor only store the providers, and values are fetched during
 * injectMembers or the static injectDaoSession.
 */
package com.elmeno.app.gmfilemanager.splash;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public SplashActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new SplashActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    // This runs after the base helpers, so the value assigned here, from a separate get() on the
    // same provider, is the one left in instance.daoSession when injection returns.
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Static variant that does not check the instance for null.
   */
  public static void injectDaoSession(
      SplashActivity instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
