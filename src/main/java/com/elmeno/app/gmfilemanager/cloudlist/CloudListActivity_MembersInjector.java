/*
 * Dagger member injector for CloudListActivity: it fills the fields inherited from BaseActivity,
 * then sets daoSession2 from the same DaoSession provider.
 */
package com.elmeno.app.gmfilemanager.cloudlist;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudListActivity_MembersInjector implements MembersInjector<CloudListActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public CloudListActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts only run when the JVM has assertions enabled.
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

  /**
   * A null instance throws at once. Otherwise the BaseActivity fields are set first, then
   * daoSession2 takes its own get() from the DaoSession provider.
   */
  @Override
  public void injectMembers(CloudListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    instance.daoSession2 = daoSessionProvider.get();
  }
}
