package com.elmeno.app.gmfilemanager.di.module;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the DAO session; the module opens the database of the application from the
 * provider.
 */
public final class DaoSessionFactory implements Factory<DaoSession> {
  private final DatabaseModule module;

  private final Provider<GmFileManagerApplication> applicationProvider;

  public DaoSessionFactory(
      DatabaseModule module, Provider<GmFileManagerApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DaoSession get() {
    return Preconditions.checkNotNull(
        module.providesDao(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaoSession> create(
      DatabaseModule module, Provider<GmFileManagerApplication> applicationProvider) {
    return new DaoSessionFactory(module, applicationProvider);
  }
}
