/*
 * Fills the four injected fields of a CategoryFileRepository from Dagger providers. create or the
 * constructor takes one provider per field, and injectMembers asks each provider for a value on
 * every call. Whether instances share those values therefore depends on how the providers are
 * scoped.
 */
package com.elmeno.app.gmfilemanager.dashboard.source;

import android.content.SharedPreferences;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DashboardMembersInjector implements MembersInjector<CategoryFileRepository> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<DataSource> coreProvider;

  private final Provider<GmFileManagerApplication> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public DashboardMembersInjector(
      Provider<DaoSession> daoSessionProvider,
      Provider<DataSource> coreProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and only fails later, in injectMembers.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert coreProvider != null;
    this.coreProvider = coreProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<CategoryFileRepository> create(
      Provider<DaoSession> daoSessionProvider,
      Provider<DataSource> coreProvider,
      Provider<GmFileManagerApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new DashboardMembersInjector(daoSessionProvider, coreProvider, applicationProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(CategoryFileRepository instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly from another class, so none of them may be private.
    instance.daoSession = daoSessionProvider.get();
    instance.storageManager = coreProvider.get();
    instance.app = applicationProvider.get();
    instance.prefs = preferencesProvider.get();
  }
}
