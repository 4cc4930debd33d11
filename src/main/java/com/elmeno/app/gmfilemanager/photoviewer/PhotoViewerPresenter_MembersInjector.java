/*
 * Fills a PhotoViewerPresenter's daoSession field from a DaoSession provider: create or the
 * constructor keeps the provider, and each injectMembers call asks it for a value and stores that
 * value on the given presenter.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoViewerPresenter_MembersInjector implements MembersInjector<PhotoViewerPresenter> {
  private final Provider<DaoSession> daoSessionProvider;

  public PhotoViewerPresenter_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<PhotoViewerPresenter> create(Provider<DaoSession> daoSessionProvider) {
    return new PhotoViewerPresenter_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(PhotoViewerPresenter instance) {
    // A null presenter fails with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Static form that needs no injector instance; unlike injectMembers it does not check the
   * presenter for null.
   */
  public static void injectDaoSession(
      PhotoViewerPresenter instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
