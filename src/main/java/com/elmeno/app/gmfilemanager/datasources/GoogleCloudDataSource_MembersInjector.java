package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets GoogleCloudDataSource.daoSession from the provider.
 */
public final class GoogleCloudDataSource_MembersInjector
    implements MembersInjector<GoogleCloudDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public GoogleCloudDataSource_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<GoogleCloudDataSource> create(
      Provider<DaoSession> daoSessionProvider) {
      return new GoogleCloudDataSource_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(GoogleCloudDataSource instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called on every injection; whether the same session is shared depends on the
    // provider's scope.
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Static form of the injection; it has no null guard, so a null instance throws when the field
   * is assigned.
   */
  public static void injectDaoSession(
      GoogleCloudDataSource instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
