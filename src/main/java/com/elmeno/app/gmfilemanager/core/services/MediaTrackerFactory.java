/*
 * Dagger members injector for MediaTrackerService: it holds a DaoSession provider and, in
 * injectMembers, sets the service's package-private dao field from it, throwing
 * NullPointerException for a null service.
 */
package com.elmeno.app.gmfilemanager.core.services;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MediaTrackerFactory implements MembersInjector<MediaTrackerService> {
  private final Provider<DaoSession> daoProvider;

  public MediaTrackerFactory(Provider<DaoSession> daoProvider) {
    assert daoProvider != null;
    this.daoProvider = daoProvider;
  }

  public static MembersInjector<MediaTrackerService> create(Provider<DaoSession> daoProvider) {
    return new MediaTrackerFactory(daoProvider);
  }

  @Override public void injectMembers(MediaTrackerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dao = daoProvider.get();
  }
}
