/*
 * Injects a SettingsActivity by passing its two dependencies, a DaoSession and the
 * GmFileManagerApplication, to the static helpers of BaseActivity_MembersInjector, so the fields
 * filled are the ones those helpers write. The injector only stores the two providers, and nothing
 * is read from them until injectMembers runs.
 */
package com.elmeno.app.gmfilemanager.preference;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.utils.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public SettingsActivity_MembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    // The asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<GmFileManagerApplication> applicationProvider) {
    return new SettingsActivity_MembersInjector(daoSessionProvider, applicationProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each helper receives the provider itself rather than a value, so the helper decides when
    // get() is called.
    BaseActivity_MembersInjector.injectDaoSession(instance, daoSessionProvider);
    BaseActivity_MembersInjector.injectApplication(instance, applicationProvider);
  }
}
