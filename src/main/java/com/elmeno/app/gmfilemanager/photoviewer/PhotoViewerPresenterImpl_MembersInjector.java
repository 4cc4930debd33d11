/*
 * Dagger members injector that fills PhotoViewerPresenterImpl's package-private daoSession field
 * from a provider. The presenter's constructor triggers it through the application component, so
 * the field is set before the presenter uses it.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoViewerPresenterImpl_MembersInjector
    implements MembersInjector<PhotoViewerPresenterImpl> {
  private final Provider<DaoSession> daoSessionProvider;

  public PhotoViewerPresenterImpl_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<PhotoViewerPresenterImpl> create(
      Provider<DaoSession> daoSessionProvider) {
    return new PhotoViewerPresenterImpl_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(PhotoViewerPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The session is fetched from the provider on each injection, so whether instances share one
    // session depends on how the provider is scoped.
    instance.daoSession = daoSessionProvider.get();
  }
}
