/*
 * Fills a DataSourceAdapter's daoSession and preferences fields from two providers held since
 * construction. create is a factory equivalent to the constructor. injectMembers needs a non-null
 * adapter and queries each provider once per call, the DaoSession provider first and then the
 * SharedPreferences provider.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.SharedPreferences;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataSourceAdapterMembersInjector implements MembersInjector<DataSourceAdapter> {
  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DataSourceAdapterMembersInjector(
      Provider<DaoSession> daoSessionProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    // These asserts run only when Java assertions are enabled; without them a null provider is
    // kept and fails on its first get().
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<DataSourceAdapter> create(
      Provider<DaoSession> daoSessionProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
      return new DataSourceAdapterMembersInjector(daoSessionProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(DataSourceAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
    instance.preferences = sharedPreferencesProvider.get();
  }
}
