/*
 * Writes the package-private daoSession field of a FacebookDataSource from a DaoSession provider,
 * as Dagger members injection does; create is a static factory for the same object.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FacebookDataSourceMembersInjector implements MembersInjector<FacebookDataSource> {
  private final Provider<DaoSession> daoSessionProvider;

  public FacebookDataSourceMembersInjector(Provider<DaoSession> daoSessionProvider) {  
    // Checked only with assertions enabled; otherwise a null provider surfaces as
    // NullPointerException at the first injection.
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<FacebookDataSource> create(Provider<DaoSession> daoSessionProvider) {  
    return new FacebookDataSourceMembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(FacebookDataSource instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked anew on every call, so what each instance gets depends on how that
    // provider is scoped.
    instance.daoSession = daoSessionProvider.get();
  }

}
