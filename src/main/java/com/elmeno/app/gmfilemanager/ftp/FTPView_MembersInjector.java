/*
 * Injects an FTPView in two steps: static helpers for the base activity set its inherited
 * daoSession and application fields, then the view's own daoSession field is set. The create
 * factory and the constructor take the same two providers. injectMembers rejects a null target
 * before touching any field.
 */
package com.elmeno.app.gmfilemanager.ftp;

import dagger.MembersInjector;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Injects an FTPView: first the fields its base activity declares, then its own daoSession.
 */
public final class FTPView_MembersInjector implements MembersInjector<FTPView> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public FTPView_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<FTPView> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
      return new FTPView_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(FTPView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } 
    // Each helper receives the provider itself; the own field below takes its value from a
    // separate get() call, so the two fields match only if the provider returns the same object
    // each time.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    // FTPView.daoSession (which hides the base activity field) takes its own get() call.
    instance.daoSession = daoSessionProvider.get();
  }
}
