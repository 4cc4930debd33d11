/*
 * Fills a BaseActivity's daoSession and application fields from Dagger providers. injectMembers
 * calls get on each provider every time it runs, and it fails fast with a NullPointerException on
 * a null activity. The static inject methods set one field at a time for callers that hold only
 * that provider. The constructor's asserts check the providers only when JVM assertions are
 * enabled, so otherwise a null provider shows up later as a NullPointerException during injection.
 */
package com.elmeno.app.gmfilemanager.utils;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<GmFileManagerApplication> applicationProvider;

  public BaseActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new BaseActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
    instance.application = applicationProvider.get();
  }

  public static void injectDaoSession(
      BaseActivity instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectApplication(
      BaseActivity instance, Provider<GmFileManagerApplication> applicationProvider) {
    instance.application = applicationProvider.get();
  }
}
