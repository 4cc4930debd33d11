/*
 * Dagger members injector that fills a CopyService's daoSession field with a fresh get() from the
 * provider it holds since construction; create is a static shortcut to the constructor.
 */
package com.elmeno.app.gmfilemanager.tasks;

import com.elmeno.app.gmfilemanager.db.DaoSession;

public final class CopyServiceFactory implements dagger.MembersInjector<CopyService> {
  private final javax.inject.Provider<DaoSession> daoSessionProvider;

  public CopyServiceFactory(javax.inject.Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static dagger.MembersInjector<CopyService> create(
      javax.inject.Provider<DaoSession> daoSessionProvider) {
    return new CopyServiceFactory(daoSessionProvider);
  }

  @Override
  public void injectMembers(CopyService instance) {
    // A null service is refused with a NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
