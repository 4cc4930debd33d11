/*
 * Dagger members injector that assigns YandexDriveDataSource's daoSession from a Provider on each
 * injectMembers call; it writes the package-private field directly, so the field must stay visible
 * to this package.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YandexDriveDataSourceMembersInjector implements MembersInjector<YandexDriveDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public YandexDriveDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {  
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<YandexDriveDataSource> create(Provider<DaoSession> daoSessionProvider) {    
    return new YandexDriveDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(YandexDriveDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whatever the provider returns is assigned as is; nothing is cached here.
    instance.daoSession = daoSessionProvider.get();
  }

}
