/*
 * Injects dependencies into a CloudListActivity. The base-activity fields are filled first through
 * BaseActivity_MembersInjector, using the same DaoSession and application providers. After that,
 * instance.daoSession is assigned from the DaoSession provider. Callers build the injector with
 * create or the constructor, then call injectMembers on each activity.
 */
package com.elmeno.app.gmfilemanager;

import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudListActivity_MembersInjector
    implements MembersInjector<CloudListActivity> {
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<GmFileManagerApplication> applicationProvider;

  public CloudListActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails with a NullPointerException at its first get().
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<CloudListActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new CloudListActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(CloudListActivity instance) {
    // A null activity is rejected before any provider is touched, so no provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    instance.daoSession = daoSessionProvider.get();
  }

  /**
   * Sets just the daoSession field from the provider, without going through the base-activity
   * injection done in injectMembers.
   */
  public static void injectDaoSession(
      CloudListActivity instance, Provider<DaoSession> daoSessionProvider) {
    instance.daoSession = daoSessionProvider.get();
  }
}
