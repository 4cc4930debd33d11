/*
 * Supplies a CloudListAdapter with its DaoSession. The provider comes from the constructor or from
 * create, which builds the same object. Each injectMembers call rejects a null adapter with a
 * NullPointerException, then writes whatever provider.get() returns at that moment into the
 * adapter's daoSession field.
 */
package com.elmeno.app.gmfilemanager.adapters;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudListAdapterMembersInjector implements MembersInjector<CloudListAdapter> {
  private final Provider<DaoSession> daoSessionProvider;

  public CloudListAdapterMembersInjector(Provider<DaoSession> daoSessionProvider) {
    // This assert only checks when Java assertions are enabled; otherwise a null provider is
    // stored and fails at the first injection.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<CloudListAdapter> create(Provider<DaoSession> daoSessionProvider) {
      return new CloudListAdapterMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(CloudListAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
