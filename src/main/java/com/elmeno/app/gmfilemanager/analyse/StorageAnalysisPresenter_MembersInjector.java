/*
 * Dagger members injector for StorageAnalysisPresenter: it sets the presenter's daoSession field
 * from a DaoSession provider, and create builds one injector per provider.
 */
package com.elmeno.app.gmfilemanager.analyse;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageAnalysisPresenter_MembersInjector implements MembersInjector<StorageAnalysisPresenter> {
  private final Provider<DaoSession> daoSessionProvider;

  public StorageAnalysisPresenter_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<StorageAnalysisPresenter> create(Provider<DaoSession> daoSessionProvider) {
      return new StorageAnalysisPresenter_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(StorageAnalysisPresenter instance) {
    // A null target is rejected with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection.
    instance.daoSession = daoSessionProvider.get();
  }
}
