package com.elmeno.app.gmfilemanager.wifitransfer.main;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiMainFactory
    implements MembersInjector<WifiMainPresenter> {
  private final Provider<DaoSession> daoSessionProvider;

  public WifiMainFactory(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<WifiMainPresenter> create(
      Provider<DaoSession> daoSessionProvider) {
    return new WifiMainFactory(daoSessionProvider);
  }

  @Override
  public void injectMembers(WifiMainPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
