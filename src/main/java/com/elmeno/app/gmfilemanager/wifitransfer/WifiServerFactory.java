package com.elmeno.app.gmfilemanager.wifitransfer;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiServerFactory
    implements MembersInjector<WifiServerThread> {
  private final Provider<DaoSession> daoSessionProvider;

  public WifiServerFactory(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<WifiServerThread> create(
      Provider<DaoSession> daoSessionProvider) {
    return new WifiServerFactory(daoSessionProvider);
  }

  @Override
  public void injectMembers(WifiServerThread instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
