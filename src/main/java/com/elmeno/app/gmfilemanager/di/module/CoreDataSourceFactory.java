package com.elmeno.app.gmfilemanager.di.module;

import com.elmeno.app.gmfilemanager.core.DataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the storage data source; every get() delegates to providesDataSource.
 */
public final class CoreDataSourceFactory implements Factory<DataSource> {
  private final AppModule module;

  public CoreDataSourceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataSource get() {
    return Preconditions.checkNotNull(
        module.providesDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataSource> create(AppModule module) {
    return new CoreDataSourceFactory(module);
  }
}
