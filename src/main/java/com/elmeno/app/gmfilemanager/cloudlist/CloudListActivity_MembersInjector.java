package com.elmeno.app.gmfilemanager.cloudlist;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

/**
 * Fills CloudListActivity's injected fields, the inherited BaseActivity ones first and then
 * daoSession2.
 */
public final class CloudListActivity_MembersInjector implements a.a_2<CloudListActivity> {
  private final javax.a.a_2<DaoSession> daoSessionProvider;

  private final javax.a.a_2<GmFileManagerApplication> applicationProvider;

  public CloudListActivity_MembersInjector(
      javax.a.a_2<DaoSession> daoSessionProvider,
      javax.a.a_2<GmFileManagerApplication> applicationProvider) {
    // Both providers are required; these asserts only run when assertions are enabled.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static a.a_2<CloudListActivity> create(
      javax.a.a_2<DaoSession> daoSessionProvider,
      javax.a.a_2<GmFileManagerApplication> applicationProvider) {
    return new CloudListActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void a(CloudListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both BaseActivity injections run before daoSession2 is set, and all three values come from
    // the providers passed to the constructor.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
    instance.daoSession2 = daoSessionProvider.b();
  }
}
