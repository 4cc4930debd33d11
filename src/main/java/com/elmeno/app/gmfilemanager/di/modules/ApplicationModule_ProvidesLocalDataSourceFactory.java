/*
 * Dagger factory that yields an IDataSource by calling providesLocalDataSource on the held
 * AppModule at each get, throwing if that returns null; the static create wraps a module in a new
 * factory.
 */
package com.elmeno.app.gmfilemanager.di.modules;

import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.di.module.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesLocalDataSourceFactory implements Factory<IDataSource> {
  private final AppModule module;

  public ApplicationModule_ProvidesLocalDataSourceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IDataSource get() {
    return Preconditions.checkNotNull(
        module.providesLocalDataSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDataSource> create(AppModule module) {
    return new ApplicationModule_ProvidesLocalDataSourceFactory(module);
  }
}
