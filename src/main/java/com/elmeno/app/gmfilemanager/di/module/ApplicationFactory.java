package com.elmeno.app.gmfilemanager.di.module;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the application; the module hands back the instance it was built with.
 */
public final class ApplicationFactory implements Factory<GmFileManagerApplication> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GmFileManagerApplication get() {
    return Preconditions.checkNotNull(
        module.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GmFileManagerApplication> create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
