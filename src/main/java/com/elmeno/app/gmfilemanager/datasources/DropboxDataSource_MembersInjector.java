package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets DropboxDataSource.daoSession from its provider, calling get() once per injection.
 */
public final class DropboxDataSource_MembersInjector implements MembersInjector<DropboxDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public DropboxDataSource_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    // Asserts run only when assertions are enabled, so a null provider may go unnoticed until
    // injectMembers runs.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<DropboxDataSource> create(
      Provider<DaoSession> daoSessionProvider) {
    return new DropboxDataSource_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(DropboxDataSource instance) {
    // Fails fast with a clear message rather than a bare NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectDaoSession(
      DropboxDataSource instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
