package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets FacebookDataSource.daoSession from the provider.
 */
public final class FacebookDataSource_MembersInjector
    implements MembersInjector<FacebookDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public FacebookDataSource_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<FacebookDataSource> create(Provider<DaoSession> daoSessionProvider) {
      return new FacebookDataSource_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(FacebookDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection calls the provider again, so whether instances share a session depends on
    // the provider's scope.
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Static helper that assigns the field without the null check on the instance done in
   * injectMembers.
   */
  public static void injectDaoSession(FacebookDataSource instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
