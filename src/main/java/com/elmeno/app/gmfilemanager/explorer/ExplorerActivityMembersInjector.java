package com.elmeno.app.gmfilemanager.explorer;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the BaseActivity members of ExplorerActivity from the given providers.
 */
public final class ExplorerActivityMembersInjector implements MembersInjector<ExplorerActivity> {
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<GmFileManagerApplication> applicationProvider;

  public ExplorerActivityMembersInjector(
      Provider<DaoSession> daoSessionProvider, Provider<GmFileManagerApplication> applicationProvider) {
    // These asserts only run with assertions enabled; otherwise null providers fail later, in
    // injectMembers.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<ExplorerActivity> create(
      Provider<DaoSession> daoSessionProvider, Provider<GmFileManagerApplication> applicationProvider) {
    return new ExplorerActivityMembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(ExplorerActivity instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields come from BaseActivity, so nothing specific to ExplorerActivity is injected.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
  }
}
