/*
 * Supplies WifiClientThread with its DaoSession: create wraps a provider, and injectMembers copies
 * the provider's current value into the thread's package-private field, which run later uses to
 * store history and file rows.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiClientThread_MembersInjector
    implements MembersInjector<WifiClientThread> {
  private final Provider<DaoSession> daoSessionProvider;

  public WifiClientThread_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<WifiClientThread> create(
      Provider<DaoSession> daoSessionProvider) {
    return new WifiClientThread_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(WifiClientThread instance) {
    // A null target fails here with NullPointerException rather than later in run.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
