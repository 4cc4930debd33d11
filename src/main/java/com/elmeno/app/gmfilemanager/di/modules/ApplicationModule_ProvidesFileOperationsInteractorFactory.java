/*
 * Dagger factory that gets an IFileOperationsInteractor by calling the module's
 * providesFileOperationsInteractor on every get, throwing if that method returns null; the static
 * create wraps a module in a new factory.
 */
package com.elmeno.app.gmfilemanager.di.modules;

import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesFileOperationsInteractorFactory implements Factory<IFileOperationsInteractor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesFileOperationsInteractorFactory(ApplicationModule module) {
    // The assert runs only when assertions are enabled; otherwise a null module fails later,
    // inside get.
    assert module != null;
    this.module = module;
  }

  @Override
  public IFileOperationsInteractor get() {
    return Preconditions.checkNotNull(
        module.providesFileOperationsInteractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IFileOperationsInteractor> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesFileOperationsInteractorFactory(module);
  }
}
