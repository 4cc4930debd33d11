/*
 * Fills the daoSession field of a DefaultFtpConnector from a provider, asking the provider again
 * on each injectMembers call.
 */
package com.elmeno.app.gmfilemanager.ftp;

import dagger.MembersInjector;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import javax.inject.Provider;

public final class DefaultFtpConnector_MembersInjector
    implements MembersInjector<DefaultFtpConnector> {
  private final Provider<DaoSession> daoSessionProvider;

  public DefaultFtpConnector_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<DefaultFtpConnector> create(Provider<DaoSession> daoSessionProvider) {
      return new DefaultFtpConnector_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(DefaultFtpConnector instance) {
    // A null target fails at once with a clear message instead of on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } 
    instance.daoSession = daoSessionProvider.get();
  }
}
