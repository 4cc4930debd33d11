/*
 * Dagger members injector that assigns YandexDataSource.daoSession from a Provider<DaoSession>,
 * calling the provider's get() once per injection.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YandexDataSource_MembersInjector
    implements MembersInjector<YandexDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public YandexDataSource_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider fails
    // later, at the first injection.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<YandexDataSource> create(Provider<DaoSession> daoSessionProvider) {
    return new YandexDataSource_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(YandexDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check on instance.
   */
  public static void injectDaoSession(YandexDataSource instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
