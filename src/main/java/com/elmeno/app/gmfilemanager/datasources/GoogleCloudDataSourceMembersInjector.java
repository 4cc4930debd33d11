/*
 * Assigns GoogleCloudDataSource's package-private daoSession field from a DaoSession provider for
 * Dagger members injection; create is the static factory, and a null target is rejected before the
 * provider is asked.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GoogleCloudDataSourceMembersInjector implements MembersInjector<GoogleCloudDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public GoogleCloudDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {  
    // This check is skipped unless assertions are enabled, so a null provider then fails only on
    // the first injection.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<GoogleCloudDataSource> create(Provider<DaoSession> daoSessionProvider) {  
    return new GoogleCloudDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(GoogleCloudDataSource instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

}
