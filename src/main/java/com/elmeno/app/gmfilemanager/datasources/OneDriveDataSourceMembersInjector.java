/*
 * Dagger members injector that fills OneDriveDataSource's package-private daoSession from a
 * provider when the data source is constructed.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OneDriveDataSourceMembersInjector
    implements MembersInjector<OneDriveDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public OneDriveDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<OneDriveDataSource> create(Provider<DaoSession> daoSessionProvider) {
    return new OneDriveDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(OneDriveDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so its binding decides whether instances
    // share a session.
    instance.daoSession = daoSessionProvider.get();
  }
}
