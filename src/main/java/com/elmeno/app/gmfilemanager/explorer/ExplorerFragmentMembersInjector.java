/*
 * Dagger members injector that fills the daoSession field of an ExplorerPresenterImpl from a
 * Provider. injectMembers rejects a null instance with a NullPointerException; the static
 * injectDaoSession makes the same assignment without that check.
 */
package com.elmeno.app.gmfilemanager.explorer;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets daoSession on an existing ExplorerPresenterImpl rather than constructing one.
 */
public final class ExplorerFragmentMembersInjector implements MembersInjector<ExplorerPresenterImpl> {
  private final Provider<DaoSession> daoSessionProvider;

  public ExplorerFragmentMembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<ExplorerPresenterImpl> create(Provider<DaoSession> daoSessionProvider) {
    return new ExplorerFragmentMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(ExplorerPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether instances share one session is up to the
    // provider.
    instance.daoSession = daoSessionProvider.get();
  }

  public static void injectDaoSession(
      ExplorerPresenterImpl instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
