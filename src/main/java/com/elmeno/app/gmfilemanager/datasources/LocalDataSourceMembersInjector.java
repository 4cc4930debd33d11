package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the daoSession field of a LocalDataSource from the given provider; each injectMembers
 * call asks the provider again, so scoping decides whether instances share a session.
 */
public final class LocalDataSourceMembersInjector implements MembersInjector<LocalDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public LocalDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {  
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<LocalDataSource> create(Provider<DaoSession> daoSessionProvider) {  
    return new LocalDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(LocalDataSource instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-visible field directly, so daoSession must stay non-private and stay in
    // this package.
    instance.daoSession = daoSessionProvider.get();
  }

}
