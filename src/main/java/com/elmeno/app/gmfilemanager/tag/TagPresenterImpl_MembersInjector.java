/*
 * Supplies TagPresenterImpl's DAO session by assigning its package-visible field from the
 * provider, once per injectMembers call. The presenter's constructor relies on this having
 * happened before it reads the field.
 */
package com.elmeno.app.gmfilemanager.tag;

import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TagPresenterImpl_MembersInjector implements MembersInjector<TagPresenterImpl> {
  private final Provider<DaoSession> daoSessionProvider;

  public TagPresenterImpl_MembersInjector(Provider<DaoSession> daoSessionProvider) {  
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<TagPresenterImpl> create(Provider<DaoSession> daoSessionProvider) {  
      return new TagPresenterImpl_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(TagPresenterImpl instance) {
    // A null presenter is rejected with a message before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = daoSessionProvider.get();
  }

}
