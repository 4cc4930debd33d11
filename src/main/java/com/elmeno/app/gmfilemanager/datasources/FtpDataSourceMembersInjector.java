/*
 * Assigns FtpDataSource's package-private daoSession field from a DaoSession provider for Dagger
 * members injection; a null target is rejected with NullPointerException before the provider is
 * asked.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FtpDataSourceMembersInjector implements MembersInjector<FtpDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public FtpDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {  
    // With assertions disabled a null provider is kept and only fails at the first injectMembers
    // call.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<FtpDataSource> create(Provider<DaoSession> daoSessionProvider) {  
    return new FtpDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(FtpDataSource instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

}
