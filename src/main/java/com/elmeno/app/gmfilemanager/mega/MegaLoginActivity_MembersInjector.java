/*
 * Sets MegaLoginActivity's daoSession field from a provider; injectMembers rejects a null activity
 * and asks the provider again on each call.
 */
package com.elmeno.app.gmfilemanager.mega;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MegaLoginActivity_MembersInjector implements MembersInjector<MegaLoginActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  public MegaLoginActivity_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<MegaLoginActivity> create(Provider<DaoSession> daoSessionProvider) {
      return new MegaLoginActivity_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(MegaLoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }
}
