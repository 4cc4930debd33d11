/*
 * Dagger members injector that fills a DuplicateFileManager's daoSession field from the provider
 * each time injectMembers is called, and rejects a null instance with a NullPointerException;
 * create builds one around a given provider.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import dagger.MembersInjector;

import com.elmeno.app.gmfilemanager.db.DaoSession;

public final class DuplicateFileManager_Factory implements MembersInjector<DuplicateFileManager> {
  private final javax.inject.Provider<DaoSession> provider;

  public DuplicateFileManager_Factory(javax.inject.Provider<DaoSession> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void injectMembers(DuplicateFileManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.daoSession = provider.get();
  }

  public static MembersInjector<DuplicateFileManager> create(javax.inject.Provider<DaoSession> provider) {  
      return new DuplicateFileManager_Factory(provider);
  }
}
