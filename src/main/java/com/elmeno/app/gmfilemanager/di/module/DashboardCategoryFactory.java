package com.elmeno.app.gmfilemanager.di.module;

import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the dashboard's category repository; every get() delegates to
 * providesDashboardDataSource.
 */
public final class DashboardCategoryFactory implements Factory<DashboardDataSource> {
  private final AppModule module;

  public DashboardCategoryFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DashboardDataSource get() {
    return Preconditions.checkNotNull(
        module.providesDashboardDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DashboardDataSource> create(AppModule module) {
    return new DashboardCategoryFactory(module);
  }
}
